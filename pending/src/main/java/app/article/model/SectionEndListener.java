package app.article.model;

import android.sax.EndElementListener;

import java.util.ArrayList;

public final class SectionEndListener implements EndElementListener {

    public final ArticleImage.Parser parser;

    @Override
    public final void end() {
        final ArticleImage.Parser parser = this.parser;
        parser.image.caption = parser.caption.getText();
        parser.image.byline = parser.byline.getText();
        if (parser.images == null) {
            parser.images = new ArrayList<>();
        }

        parser.images.add(parser.image);
        parser.caption.builder = null;
        parser.byline.builder = null;
    }

    public SectionEndListener(final ArticleImage.Parser parser) {
        this.parser = parser;
    }
}

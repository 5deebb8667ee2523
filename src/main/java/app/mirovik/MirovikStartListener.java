package app.mirovik;

import android.sax.StartElementListener;

import app.ui.MutableRef;

import feed.FeedLoader;

import org.xml.sax.Attributes;

public final class MirovikStartListener implements StartElementListener {

    public final MirovikController presenter;

    public final MutableRef<FeedLoader> settings;

    public MirovikStartListener(MirovikController presenter, MutableRef<FeedLoader> settings) {

        this.presenter = presenter;

        this.settings = settings;
    }

    @Override
    public void start(Attributes attributes) {

        // Only the exact value "1" enables the mirovik; a missing attribute gives null and so
        // false.
        presenter.mirovikEnabled = "1".equals(attributes.getValue("mirovik-enabled"));

        // Each start element replaces the previous loader rather than merging into it.
        settings.value = new FeedLoader(attributes);
    }
}

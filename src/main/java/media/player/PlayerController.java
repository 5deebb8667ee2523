/*
 * Declares what a media player offers: opening an Article, which may throw IOException, or
 * preparing a source string, plus start, pause, seeking, position, duration, buffered position,
 * reset and release.
 */
package media.player;

import android.content.Context;

import app.article.model.Article;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface PlayerController {
    long getBufferedPosition();

    long getDuration();

    int getPosition();

    boolean isPlaying();

    void open(@NotNull Context context, @NotNull Article article) throws IOException;

    void pause();

    void prepare(@NotNull Context context, @NotNull String source, boolean flag);

    void release();

    void reset();

    void seekTo(long position);

    void setPosition(int position);

    void start();
}

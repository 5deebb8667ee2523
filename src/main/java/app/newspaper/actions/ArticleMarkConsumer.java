package app.newspaper.actions;

import io.reactivex.functions.Consumer;

import app.mirovik.MirovikController;

/**
 * Refreshes the hotzones of the hotspot controller when the value arrives. (The page reader's
 * radio-mark case of the original, which read an article grid of the radio service, has no
 * source in this build and was dropped.)
 */
public final class ArticleMarkConsumer implements Consumer<Object> {
  public final int id;
  public final Object target;

  public ArticleMarkConsumer(Object target, int id) {
    this.id = id;
    this.target = target;
  }

  @Override
  public final void accept(Object obj) {
    ((MirovikController) this.target).updateZones();
  }
}

/*
 * Replaces a failed home feed page with a single EmptyCardModel and hands the error to gw.a_2.a
 * with the HomeFeedProvider tag; a failed append (mode 1) also sets endReached.
 */
package app.feed;

import app.cards.EmptyCardModel;

import java.util.ArrayList;

import xp.i_2;

public final class HomeFeedErrorHandler implements i_2 {

  public final HomeFeedProvider provider;
  public final int mode;

  public HomeFeedErrorHandler(HomeFeedProvider provider, int mode) {
    this.provider = provider;
    this.mode = mode;
  }

  @Override
  public final Object apply(Object t) {
    HomeFeedProvider p = provider;
    int m = mode;
    Throwable e = (Throwable) t;
    gw.a_2.a_3 logger = gw.a_2.a;
    logger.o("HomeFeedProvider");
    logger.l(e);
    if (m == 1) {
      p.endReached = true;
    }

    ArrayList list = new ArrayList<>();
    list.add(new EmptyCardModel());
    return list;
  }


}

/*
 * Click listener that toggles the favorite state of the owner's NewspaperView and then refreshes
 * the owner's icon, but only when the flag captured at construction is true.
 */
package app.newspaper.actions;

import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;

public final class ConditionalClickListener implements View.OnClickListener {
  public final FavoriteButtonUpdater owner;
  public final boolean conditionValue;

  public ConditionalClickListener(FavoriteButtonUpdater owner, boolean condition) {
    super();
    this.owner = owner;
    this.conditionValue = condition;
  }

  @Override
  public void onClick(View v) {
    FavoriteButtonUpdater owner = this.owner;
    boolean isOwner = this.conditionValue;

    if (isOwner) {
      NewspaperView newspaperView = owner.view;
      String oldId = NewspaperView.pendingArticleId;

      // The toggle runs first so that the icon reflects the new state.
      newspaperView.toggleFavorite();
      owner.updateFavoriteIcon();
    }

  }
}

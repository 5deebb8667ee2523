/*
 * Consumer that applies a boxed catalog item to the newspaper view. It stores the item and
 * refreshes the toolbars. When a favourite button exists, it also sets the button's icon, enabled
 * state, tint and click handling.
 */
package app.newspaper.actions;

import io.reactivex.functions.Consumer;
import app.logging.ErrorLogger;

import androidx.core.content.ContextCompat;
import app.ui.NullableBox;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import java.util.ArrayList;

public final class FavoriteButtonUpdater implements Consumer<Object> {
  public final NewspaperView view;

  public FavoriteButtonUpdater(NewspaperView view) {
    this.view = view;
  }

  @Override
  public final void accept(Object obj) {
    NullableBox favoriteBox = (NullableBox) obj;
    NewspaperView newspaperView = this.view;
    newspaperView.catalogItem = (CatalogItem) favoriteBox.value;
    newspaperView.updateToolbars();
    // Without a favourite button, only the stored item and the toolbars are updated.
    if (newspaperView.favouriteButton != null) {
        updateFavoriteIcon();
        // One flag sets the button's enabled state, its tint and its click listener together.
        // getCustomServices must return an ArrayList for this cast.
        boolean noFavorites = ((ArrayList) newspaperView.pressReaderCore.getCustomServices()).isEmpty();
        newspaperView.favouriteButton.setEnabled(noFavorites);
        newspaperView.favouriteButton.setColorFilter(ContextCompat.getColor(newspaperView, noFavorites ? R.color.colorOnSecondary : R.color.colorControlNormal));
        newspaperView.favouriteButton.setOnClickListener(new ConditionalClickListener(this, noFavorites));
    }
  }


  /**
   * Shows the filled icon for a subscribed catalog item and the empty one otherwise. It needs
   * favouriteButton and catalogItem already set, as accept does before calling it.
   */
  public final void updateFavoriteIcon() {
    NewspaperView newspaperView = this.view;
    newspaperView.favouriteButton.setImageResource(newspaperView.catalogItem.subscribed ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
  }
}

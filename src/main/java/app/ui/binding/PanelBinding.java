/*
 * View binding for a panel whose root is a LinearLayout. The constructor accepts the apply button,
 * the list and three text views but keeps only the root, which getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class PanelBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    public PanelBinding(@NonNull LinearLayout root,
            @NonNull MaterialButton applyButton, @NonNull RecyclerView list,
            @NonNull TextView negativeHintText, @NonNull TextView positiveHintText,
            @NonNull TextView titleText) {
        this.root = root;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

}

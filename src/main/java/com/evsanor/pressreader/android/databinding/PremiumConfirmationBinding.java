/*
 * Holds the views of the premium confirmation layout so callers reach them as typed fields instead
 * of looking them up. inflate builds the layout and hands the root to bind, which finds each view
 * by its id through require and passes them all to the private constructor. A layout that lacks
 * any of the seven views fails at bind with a NullPointerException that names the missing field,
 * so a working binding always has every field set.
 */
package com.evsanor.pressreader.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.evsanor.globe2go.android.R;

/**
 * View binding of the premium_confirmation layout: the cover card with its image, the title, the
 * subtitle and its warning line, the action button and the "not now" link.
 */
public final class PremiumConfirmationBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final CardView cvImageContainer;
    @NonNull
    public final ImageView ivOrder;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvSubtitleWarning;
    @NonNull
    public final TextView btnAction;
    @NonNull
    public final TextView tvNotNowButton;

    private PremiumConfirmationBinding(@NonNull View rootView, @NonNull CardView cvImageContainer,
                                       @NonNull ImageView ivOrder, @NonNull TextView tvTitle,
                                       @NonNull TextView tvSubtitle, @NonNull TextView tvSubtitleWarning,
                                       @NonNull TextView btnAction, @NonNull TextView tvNotNowButton) {
        this.rootView = rootView;
        this.cvImageContainer = cvImageContainer;
        this.ivOrder = ivOrder;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvSubtitleWarning = tvSubtitleWarning;
        this.btnAction = btnAction;
        this.tvNotNowButton = tvNotNowButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PremiumConfirmationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflating with attach false and then adding the view by hand means bind always gets the
        // inflated layout root; inflating with attach true would return the parent instead.
        View root = inflater.inflate(R.layout.premium_confirmation, parent, false);
        // A request to attach with a null parent is ignored, and the view is returned detached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds the views of the layout; a layout that lacks one of them is an error. */
    @NonNull
    public static PremiumConfirmationBinding bind(@NonNull View rootView) {
        return new PremiumConfirmationBinding(rootView,
                require(rootView, R.id.cv_image_container, "cvImageContainer"),
                require(rootView, R.id.iv_order, "ivOrder"),
                require(rootView, R.id.tv_title, "tvTitle"),
                require(rootView, R.id.tv_subtitle, "tvSubtitle"),
                require(rootView, R.id.tv_subtitle_warning, "tvSubtitleWarning"),
                require(rootView, R.id.btn_action, "btnAction"),
                require(rootView, R.id.tv_not_now_button, "tvNotNowButton"));
    }

    /**
     * The unchecked cast lets one helper serve every field type, because T is inferred from the
     * constructor parameter; a view of the wrong class fails with a ClassCastException in bind
     * rather than here.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T require(View rootView, int id, String name) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // The message gives the field name rather than the numeric id, so a layout change that
            // drops a view shows which one is gone.
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return (T) view;
    }
}

/*
 * Action that closes the article menu popup first and the given dialog second. ArticleMenuPopup is
 * used here through its SafePopupWindow type.
 */
package app.article.popup;

import android.app.Dialog;

import app.view.SafePopupWindow;

import io.reactivex.functions.Action;

public final class DismissRunnable implements Action {
    public final ArticleMenuPopup host;
    public final Dialog dialog;

    @Override
    public final void run() {
        SafePopupWindow safePopupWindow = this.host;
        Dialog dialog = this.dialog;
        safePopupWindow.dismiss();
        dialog.dismiss();
    }

    public DismissRunnable(ArticleMenuPopup articleMenuPopup, Dialog dialog) {
        this.host = articleMenuPopup;
        this.dialog = dialog;
    }
}

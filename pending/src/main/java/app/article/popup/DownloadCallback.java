/*
 * Download prompt callback. Confirming opens, through app navigation, the router fragment of the
 * stored ArticleRouter's host; dismissing does nothing.
 */
package app.article.popup;

import app.di2.AppComponent2;

import com.evsanor.pressreader.android.reading.seltanix.ArticleRouter;

import download.DownloadPrompt;

public final class DownloadCallback implements DownloadPrompt.Callback {
    public final ArticleRouter fragment;

    @Override
    public final void onDismiss() {
    }

    public DownloadCallback(ArticleRouter articleRouter) {
        this.fragment = articleRouter;
    }

    @Override
    public final void onConfirm() {
        AppComponent2.get().navigation().open(this.fragment.host.getRouterFragment());
    }
}

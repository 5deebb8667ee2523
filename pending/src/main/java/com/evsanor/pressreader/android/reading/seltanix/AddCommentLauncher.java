/*
 * Opens the new-comment screen when a comments thread asks for one. It builds an
 * AddCommentViewFlow and stores its switcher, editor, post button and toolbar title in fields of
 * the thread view. It can fill the editor with a reply or a quote, slides the flow up into place,
 * and then tells the article details listener that the page changed. All of this goes through the
 * thread view held by the article details view, so that view must already have its comments
 * thread, comment listener and listener set.
 */
package com.evsanor.pressreader.android.reading.seltanix;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView;

import comments.Comment;

import display.DisplayUtils;

import app.ui.listeners.DispatchClickListener;
import app.ui.listeners.PostCommentClickListener;

public final class AddCommentLauncher implements RawCommentsThreadView.AddCommentRequestListener {

    /**
     * The thread view and the listener are both read from this view on each request.
     */
    public final ArticleDetailsView detailsView;

    public AddCommentLauncher(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }

    /**
     * The request code chooses what goes into the editor: 100004 replies to the given comment and
     * 100003 quotes it. Any other code, or a null comment, leaves the editor empty.
     */
    @Override // com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView.AddCommentRequestListener
    public final void showAddComment(Comment comment, int i) {
        ArticleDetailsView articleDetailsView = this.detailsView;
        ArticleDetailsView.Listener articleDetailsListener = articleDetailsView.listener;
        RawCommentsThreadView rawCommentsThreadView = articleDetailsView.commentsThreadView;
        AddCommentViewFlow addCommentViewFlow = new AddCommentViewFlow(rawCommentsThreadView.getContext(), rawCommentsThreadView);
        rawCommentsThreadView.viewSwitcher = (ViewFlipper) addCommentViewFlow.findViewById(R.id.comments__view_switcher);
        AddCommentView addCommentView = (AddCommentView) addCommentViewFlow.findViewById(R.id.add_comment_view);
        // This is stored on the thread view before the replyTo or quote call below, because those
        // calls are reached through this field.
        rawCommentsThreadView.addCommentView = addCommentView;
        addCommentView.commentListener = rawCommentsThreadView.commentListener;
        addCommentView.setCommentsThread(rawCommentsThreadView.commentsThread);
        addCommentViewFlow.findViewById(R.id.dialog_back).setOnClickListener(new DispatchClickListener(rawCommentsThreadView, 3));
        TextView textView = (TextView) addCommentViewFlow.findViewById(R.id.add_comment);
        rawCommentsThreadView.postButton = textView;
        textView.setText(rawCommentsThreadView.getResources().getString(R.string.comment_post).toUpperCase());
        // The post button starts disabled, whatever the editor was given.
        rawCommentsThreadView.postButton.setEnabled(false);
        TextView textView2 = (TextView) addCommentViewFlow.findViewById(R.id.toolbar_title);
        rawCommentsThreadView.toolbarTitle = textView2;
        textView2.setText(rawCommentsThreadView.getResources().getString(R.string.new_comment));
        rawCommentsThreadView.postButton.setOnClickListener(new PostCommentClickListener(rawCommentsThreadView, 4));
        if (comment != null) {
            if (i == 100004) {
                rawCommentsThreadView.addCommentView.replyTo(comment);
            } else if (i == 100003) {
                rawCommentsThreadView.addCommentView.quote(comment);
            }
        }
        // Slide the add-comment view in from the bottom of the screen
        float f = (float) DisplayUtils.getScreenSize(rawCommentsThreadView.getContext()).y;
        // Example: on a screen 1920 pixels tall, the flow is first placed 1920 pixels down, fully
        // off screen. It then animates to 0 over 350 ms, speeding up as it goes.
        addCommentViewFlow.setTranslationY(f);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(addCommentViewFlow, "translationY", f, 0.0f);
        ofFloat.setDuration(350L).setInterpolator(new AccelerateInterpolator());
        ofFloat.start();
        articleDetailsListener.onPageChanged();
    }
}

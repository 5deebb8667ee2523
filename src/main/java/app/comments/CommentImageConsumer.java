/*
 * Handles the JSON returned after a comment image upload: it notifies the view's handler, records
 * the image in the view's list, shows the image container and adds a thumbnail view loaded through
 * Glide.
 */
package app.comments;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

import io.reactivex.functions.Consumer;
import media.MediaServices;
import model.CommentImage;

public final class CommentImageConsumer implements Consumer<JsonElement> {

    public final AddCommentView commentsView;
    public final String imageUrl;

    public CommentImageConsumer(AddCommentView commentsView, String imageUrl) {
        this.commentsView = commentsView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void accept(JsonElement jsonElement) {
        // Posts the uploaded message to the view's handler before the image is added.
        commentsView.handler.sendEmptyMessage(AddCommentView.MESSAGE_UPLOADED);
        CommentImage image = new CommentImage(jsonElement.getAsJsonObject());
        commentsView.images.add(image);
        // Checked after the add, so the container is shown once the list holds an image and hidden
        // only when it is empty.
        commentsView.imagesContainer.setVisibility(
                commentsView.images.size() > 0 ? View.VISIBLE : View.GONE);
        ImageView ivPhotoAttach = commentsView.createImageView(image, commentsView.imagesContainer);
        commentsView.attachImageView(ivPhotoAttach);
        // The thumbnail comes from the imageUrl given at construction, resolved through
        // MediaServices, not from the returned JSON.
        Glide.with(ivPhotoAttach.getContext()).load(MediaServices.resolve(imageUrl).thumbnailUrl).into(ivPhotoAttach);
    }

}

/*
 * Carries masthead image size and the ids of its color and white images, and builds masthead image
 * URLs from the user session through RefreshListener.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.google.gson.annotations.SerializedName;

import session.UserSession;

import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import catalogs.RefreshListener;

import java.util.Objects;

public class MastheadInfo {

	@SerializedName("height")
	public int height;

	@SerializedName("width")
	public int width;

	@SerializedName("colorImageId")
	public String colorImageId;

	@SerializedName("whiteImageId")
	public String whiteImageId;

	/** URL of a masthead image at the given height on the current image server ("" without a session). */
	public static String imageUrl(String imageId, int height) {
		UserSession session = UserSession.getSubject().getValue();
		if (session == null || session.baseUrl == null || imageId == null) {
			return "";
		}
		return new RefreshListener(imageId, height).apply(session);
	}

	public static final class ImageLoader {
		public static Single<String> load(String whiteImageId, int size) {
			BehaviorSubject<UserSession> subject = UserSession.getSubject();
			Objects.requireNonNull(subject);
			// The BehaviorSubject hands over its current session at once, or the first one
			// published later; if it completes without a session, the Single errors.
			return subject.firstOrError().map(new RefreshListener(whiteImageId, size));
		}
	}
}

package com.evsanor.pressreader.android.core.catalog;

import com.google.gson.annotations.SerializedName;

import session.UserSession;

import gq.h_2;

import hq.r_2;

import up.u;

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

	public static final class ImageLoader {
		public static u<String> load(String whiteImageId, int size) {
			rq.a_2 subject = UserSession.getSubject();
			// Throws NullPointerException when UserSession has no subject yet.
			Objects.requireNonNull(subject);
			h_2 observable = new h_2<>(subject);
			return new r_2<>(observable, new RefreshListener(whiteImageId, size));
		}
	}
}

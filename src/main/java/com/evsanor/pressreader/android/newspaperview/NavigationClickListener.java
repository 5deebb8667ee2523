/*
 * Posts a new BaseActivity.ReaderEvent on the shared EventBus on every click, whatever view was
 * clicked; one shared instance serves all.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import events.EventBus;

import app.newspaper.actions.BaseActivity;

public final class NavigationClickListener implements View.OnClickListener {
  public static final NavigationClickListener INSTANCE = new NavigationClickListener();

  @Override
  public final void onClick(View view) {
    EventBus.instance.post(new BaseActivity.ReaderEvent());
  }
}

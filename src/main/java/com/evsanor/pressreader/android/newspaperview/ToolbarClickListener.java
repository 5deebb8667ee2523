/*
 * Handles a click in one of two ways, chosen by kind. Kind 0 treats target as a PageViewToolbar
 * and sends a back press to its activity; any other kind has the CampaignGiftViewHolder target
 * handle the click. A target of the wrong type throws ClassCastException on click.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import androidx.annotation.NonNull;

import app.ralraro.ui.CampaignGiftViewHolder;

import activity.ActivityProvider;

public final class ToolbarClickListener implements View.OnClickListener {

  public final int kind;
  @NonNull
  public final Object target;

  public ToolbarClickListener(@NonNull Object obj, int i) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        ActivityProvider.getActivity(((PageViewToolbar) this.target).getContext()).onBackPressed();
        return;
      default:
        ((CampaignGiftViewHolder) this.target).handleClick();
        return;
    }
  }
}

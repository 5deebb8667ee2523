/*
 * Dismisses a dialog on its first click only, using a shared MutableRef as a once-only flag. The
 * first click sets the flag and dismisses the dialog unless the activity is finishing; later
 * clicks do nothing.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import app.ui.MutableRef;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
  @NonNull
  public final MutableRef flag;
  @NonNull public final Activity activity;

  public DismissDialogListener(@NonNull MutableRef accessRef, @NonNull Activity activity2) {
    flag = accessRef;
    activity = activity2;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    MutableRef accessRef = flag;
    Activity activity2 = activity;
    // The flag must hold a Boolean; a null value would throw on unboxing.
    if (!(Boolean) accessRef.value) {
      accessRef.value = Boolean.TRUE;
      if (!activity2.isFinishing()) {
        dialogInterface.dismiss();
      }
    }
  }
}

package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;

import app.account.ui.BundlePaymentOptionsFragment;

/**
 * Makes the app's standard dialogs and opens the payment options screen. Dialogs are returned
 * unshown, so callers can keep them and dismiss them later.
 */
public class DialogFactory {

    public static final String PAYMENT_TAG = "payment_options";
    /** Intent extra carrying the DeepLinkItem a notification leads to. */
    public static final String EXTRA_DEEP_LINK = "deep_link";

    public DialogFactory() {
    }

    /** The fragment manager of the activity that will host a screen opened from it. */
    public static FragmentManager fromActivity(Activity activity) {
        if (activity instanceof FragmentActivity) {
            return ((FragmentActivity) activity).getSupportFragmentManager();
        }
        throw new IllegalArgumentException("Payment needs a FragmentActivity, got " + activity);
    }

    /**
     * Shows the payment options (bundles, subscriptions, single issue) over the host's content;
     * args carry the get-issues result and the order flags. Back closes it.
     */
    public void openPayment(FragmentManager host, Bundle args) {
        if (host.isStateSaved()) {
            return;
        }
        BundlePaymentOptionsFragment fragment = new BundlePaymentOptionsFragment();
        fragment.setArguments(args);
        host.beginTransaction()
                .add(android.R.id.content, fragment, PAYMENT_TAG)
                .addToBackStack(PAYMENT_TAG)
                .commit();
    }

    /** An indeterminate, cancelable progress dialog. */
    public ProgressDialog createProgressDialog(Context context, CharSequence message,
                                               DialogInterface.OnCancelListener onCancel) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(onCancel != null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(onCancel);
        return dialog;
    }

    /** A message with an OK button in the given dialog theme; an empty title is left out. */
    public AlertDialog createDialog(Context context, int themeResId, CharSequence title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeResId)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /** A message with an OK button; an empty title is left out. */
    public AlertDialog createMessageDialog(Context context, CharSequence title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /**
     * A notification that opens the app at the deep link when tapped, in the given channel (made
     * when missing). The caller adds what else it needs and posts it.
     */
    public NotificationCompat.Builder createNotification(Context context, Bitmap largeIcon, DeepLinkItem action,
                                                         CharSequence title, CharSequence text, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                manager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_DEEP_LINK, action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, action != null ? action.hashCode() : 0, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        return builder;
    }
}

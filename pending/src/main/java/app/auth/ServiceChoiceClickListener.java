/*
 * Click handler for the service-picker dialog built in ServiceListConsumer. The shared Boolean ref
 * lets only the first click act: it flips to true, the dialog is dismissed, and the
 * DeviceAuthorizer activates the device with the credentials held by the EmailSharingListener and
 * the service key at the clicked position.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui.MutableRef;

import java.util.List;
import java.util.Objects;

public final class ServiceChoiceClickListener implements DialogInterface.OnClickListener {
    public final DeviceAuthorizer.Callback request;
    public final MutableRef target;

    public ServiceChoiceClickListener(MutableRef mutableRef, DeviceAuthorizer.Callback callback) {
        this.target = mutableRef;
        this.request = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MutableRef mutableRef = this.target;
        DeviceAuthorizer.Callback callback = this.request;
        // A later click on the same dialog finds TRUE and does nothing, so activation starts at
        // most once per listener.
        if (!((Boolean) mutableRef.value).booleanValue()) {
            mutableRef.value = Boolean.TRUE;
            dialogInterface.dismiss();
            EmailSharingListener emailSharingListener = (EmailSharingListener) callback;
            DeviceAuthorizer deviceAuthorizer = emailSharingListener.owner;
            String str = emailSharingListener.userName;
            String str2 = emailSharingListener.password;
            String str3 = emailSharingListener.token;
            List services = emailSharingListener.services;
            Objects.requireNonNull(deviceAuthorizer);
            // Index i lines up with the services list because the dialog labels were built in that
            // same order.
            deviceAuthorizer.activateDevice(str, str2, str3, (String) services.get(i));
        }
    }
}

/*
 * Receives a map of available services and decides how to continue device activation. Keys are the
 * service keys and values are the names shown to the user. Each key is first checked against the
 * locally known Service. If every key is filtered out, an already-activated error is shown, or in
 * silent mode the authorizer is disposed. If one key remains, activation starts for it directly.
 * Otherwise a chooser dialog lists the remaining names and activates the one picked.
 */
package app.auth;

import android.content.Context;

import androidx.appcompat.app.AlertController;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.auth.AuthorizationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import app.ui.MutableRef;
import rxfunctions.Consumer;

public final class ServiceListConsumer implements Consumer {
    public final String password;
    public final DeviceAuthorizer manager;
    public final String token;
    public final String userName;

    public ServiceListConsumer(DeviceAuthorizer deviceAuthorizer, String str, String str2, String str3) {
        this.manager = deviceAuthorizer;
        this.userName = str;
        this.password = str2;
        this.token = str3;
    }

    @Override // rxfunctions.Consumer
    public final void accept(Object obj) {
        DeviceAuthorizer deviceAuthorizer = this.manager;
        String str2 = this.userName;
        String str3 = this.password;
        String str4 = this.token;
        HashMap hashMap = (HashMap) obj;
        Objects.requireNonNull(deviceAuthorizer);
        // A null map ends the flow: loading is hidden and the authorizer is disposed, with no
        // dialog.
        if (hashMap == null) {
            deviceAuthorizer.hideLoading();
            new AuthorizationException("No Services");
            deviceAuthorizer.dispose();
            return;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = hashMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Service find = deviceAuthorizer.serviceManager.find(key);
            // services already activated for this user name are left out
            if (find == null || !find.isAuthorized() || !find.userName.equalsIgnoreCase(str2) || !find.activated) {
                arrayList.add(key);
            }
        }
        deviceAuthorizer.hideLoading();
        // An empty map is not reported here, because size 0 fails the first test and falls through
        // to the chooser with no items.
        if (hashMap.size() > 0 && arrayList.isEmpty()) {
            String str = deviceAuthorizer.context.getString(R.string.error_user_name_is_already_activated);
            if (deviceAuthorizer.silent) {
                new AuthorizationException(str);
                deviceAuthorizer.dispose();
                return;
            }
            deviceAuthorizer.showError(str);
        } else if (arrayList.size() == 1) {
            deviceAuthorizer.activateDevice(str2, str3, str4, (String) arrayList.get(0));
        } else {
            String[] strArr = new String[arrayList.size()];
            // Labels are looked up per remaining key in list order, so dialog position i maps back
            // to arrayList index i in ServiceChoiceClickListener.
            for (int i = 0; i < arrayList.size(); i++) {
                strArr[i] = (String) hashMap.get(arrayList.get(i));
            }
            AuthorizationDialogs.ServiceChooser serviceChooser = deviceAuthorizer.deviceListener;
            if (serviceChooser != null) {
                EmailSharingListener emailSharingListener = new EmailSharingListener(deviceAuthorizer, str2, str3, str4, arrayList);
                Context context2 = ((DeviceAuthorizer) serviceChooser.owner).context;
                // Shared with the click listener so that only the first selection takes effect.
                MutableRef mutableRef = new MutableRef<>(Boolean.FALSE);
                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(context2, R.style.Theme_Pressreader_Info_Dialog_Alert);
                String string = context2.getString(R.string.authorization_select_service);
                AlertController.b_2 params = builder.a;
                params.d = string;
                builder.b(strArr, new ServiceChoiceClickListener(mutableRef, emailSharingListener));
                builder.l();
                return;
            }
            new AuthorizationException("serviceChooser is null");
            deviceAuthorizer.dispose();
        }
    }
}

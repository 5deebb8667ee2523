package yl;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.core.ServiceManager;

/** View model of the notification settings, over the app's services. */
public final class NotificationViewModel extends ViewModel {
    public final ServiceManager serviceManager;

    public NotificationViewModel(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }
}

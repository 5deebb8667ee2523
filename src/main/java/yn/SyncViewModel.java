package yn;

import androidx.lifecycle.ViewModel;

import app.config2.AppConfiguration;
import app.config2.GeneralInfo;

/** View model of the sync settings: the installation's identity and the app's configuration. */
public final class SyncViewModel extends ViewModel {
    public final GeneralInfo generalInfo;
    public final AppConfiguration configuration;

    public SyncViewModel(GeneralInfo generalInfo, AppConfiguration configuration) {
        this.generalInfo = generalInfo;
        this.configuration = configuration;
    }
}

package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Who this installation is to the server: the device account it registers with (user name,
 * password, device id), the ids sent for attribution (advertising id, vendor id) and the build's
 * identity (name, code, flavor, build number). Generated values are kept in the "general_info"
 * preferences so they stay the same across starts; {@link #save()} writes them.
 */
public class GeneralInfo {

    private static final String PREFERENCES = "general_info";

    private final SharedPreferences preferences;

    public String deviceId;
    public String deviceUserName;
    public String devicePassword;
    /** Set once the advertising id was read; null until then. */
    public String advertisingId;
    /** Id of this installation, shared by nothing else. */
    public String vendorId;
    /** The service a new device registers with. */
    public String defaultServiceName;

    public String name;
    public String debugName;
    /** Client code of this build. */
    public String code;
    public String domain;
    public String key;
    public String flavor;
    public String packageName;
    public String path;
    private int buildNumber;
    private int registrationAttempts;

    /** The key the book service licenses this device's books to: the device id. */
    public String getDeviceKey() {
        return deviceId;
    }

    public GeneralInfo(Context context, AppConfiguration configuration) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        packageName = context.getPackageName();
        name = AppConfiguration.appName;
        debugName = name + " Debug";
        String[] parts = packageName.split("\\.");
        flavor = parts.length > 0 ? parts[parts.length - 1] : "";
        domain = parts.length > 1 ? parts[1] + "." + parts[0] : packageName;
        path = context.getFilesDir().getPath();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            buildNumber = (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
        } catch (Exception e) {
            buildNumber = 0;
        }
        defaultServiceName = configuration != null && !TextUtils.isEmpty(configuration.mainServiceName)
                ? configuration.mainServiceName : name;

        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
            // no id on this device
        }
        deviceId = preferences.getString("device_id", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = !TextUtils.isEmpty(androidId) ? androidId : UUID.randomUUID().toString();
        }
        deviceUserName = preferences.getString("device_user_name", null);
        if (TextUtils.isEmpty(deviceUserName)) {
            deviceUserName = "android-" + UUID.nameUUIDFromBytes((packageName + deviceId).getBytes()).toString();
        }
        devicePassword = preferences.getString("device_password", null);
        if (TextUtils.isEmpty(devicePassword)) {
            devicePassword = UUID.randomUUID().toString().replace("-", "");
        }
        vendorId = preferences.getString("vendor_id", null);
        if (TextUtils.isEmpty(vendorId)) {
            vendorId = UUID.randomUUID().toString();
        }
        advertisingId = preferences.getString("advertising_id", null);
        code = preferences.getString("client_code", packageName);
        key = preferences.getString("client_key", "");
        registrationAttempts = preferences.getInt("registration_attempts", 0);
        save();
    }

    /** The client number sent with registrations and issue activations: this build's number. */
    public int clientNumber() {
        return buildNumber;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    /** Counts a registration attempt and returns how many were made so far. */
    public synchronized int nextRegistrationAttempt() {
        registrationAttempts++;
        preferences.edit().putInt("registration_attempts", registrationAttempts).apply();
        return registrationAttempts;
    }

    public synchronized void resetRegistrationAttempts() {
        registrationAttempts = 0;
        preferences.edit().putInt("registration_attempts", 0).apply();
    }

    /** Writes the generated ids, so later starts use the same ones. */
    public void save() {
        preferences.edit()
                .putString("device_id", deviceId)
                .putString("device_user_name", deviceUserName)
                .putString("device_password", devicePassword)
                .putString("vendor_id", vendorId)
                .putString("advertising_id", advertisingId)
                .putString("client_code", code)
                .putString("client_key", key)
                .apply();
    }
}

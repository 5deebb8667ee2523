package app.config2;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.logging.ErrorLogger;

/**
 * Builds the app's {@link AppConfiguration}: the defaults of the class, then the build's
 * configuration file (assets/app_config.json, a JSON object of groups and values), then values
 * the server sends with get-config ({@link #applyRemote}).
 */
public class AppConfigRepository {

    public static final String CONFIG_ASSET = "app_config.json";

    private final Context context;
    private final AppConfiguration configuration;

    public AppConfigRepository(Context context, AppConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
        loadAsset();
        if (configuration.channelPrefix == null || configuration.channelPrefix.isEmpty()) {
            configuration.channelPrefix = context.getPackageName();
        }
    }

    public AppConfiguration getConfiguration() {
        return configuration;
    }

    private void loadAsset() {
        try (InputStream stream = context.getAssets().open(CONFIG_ASSET)) {
            JsonElement json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                configuration.apply(json.getAsJsonObject());
            }
        } catch (FileNotFoundException e) {
            // the build has no configuration file: defaults stay
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Lays the server's configuration values ("group.field" = value) over the configuration. */
    public void applyRemote(Map<String, String> values) {
        if (values != null && !values.isEmpty()) {
            configuration.apply(values);
        }
    }
}

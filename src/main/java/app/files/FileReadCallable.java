package app.files;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.util.concurrent.Callable;

import app.di2.AppComponent2;
import app.io.StreamUtils;

/**
 * Reads a JSON file kept in the app's private files, for example a cached collection list.
 */
public final class FileReadCallable implements Callable<JsonElement> {
    public final String fileName;

    public FileReadCallable(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public JsonElement call() throws Exception {
        try (InputStream input = AppComponent2.getInstance().getAppContext().openFileInput(fileName)) {
            return JsonParser.parseString(StreamUtils.readText(input).toString());
        }
    }
}

/*
 * Rx consumer that writes each received JSON element to the named private file through
 * CollectionsRepository.writeJson when its flag is set, and drops the value when it is not.
 */
package app.collections3;

import com.google.gson.JsonElement;

import java.io.FileNotFoundException;

import io.reactivex.functions.Consumer;

public final class SaveCollectionConsumer implements Consumer {
    public final String fileName;
    public final CollectionsRepository repository;
    public final boolean shouldSave;

    public SaveCollectionConsumer(CollectionsRepository collectionsRepository, boolean z, String str) {
        this.repository = collectionsRepository;
        this.shouldSave = z;
        this.fileName = str;
    }

    @Override
    public final void accept(Object obj) throws FileNotFoundException {
        CollectionsRepository collectionsRepository = this.repository;
        boolean z = this.shouldSave;
        String str = this.fileName;
        // The value must be a JsonElement; the cast runs, and can fail, even when saving is off.
        JsonElement jsonElement2 = (JsonElement) obj;
        if (z) {
            // Each write replaces the file's previous content.
            collectionsRepository.writeJson(jsonElement2, str);
        }
    }
}

package app.collections3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CollectionNameUpdater implements xp.b_2 {
    public final boolean isPublic;
    public final String name;

    public CollectionNameUpdater(String str, boolean z) {
        this.name = str;
        this.isPublic = z;
    }

    @Override
    public final void h(Object obj, Object obj2) {
        String str = this.name;
        boolean z = this.isPublic;
        JsonObject asJsonObject = ((JsonElement) obj2).getAsJsonObject();
        asJsonObject.addProperty("name", str);
        asJsonObject.addProperty("isPublic", Boolean.valueOf(z));
    }
}

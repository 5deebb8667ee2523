package app.collections3;

import android.text.TextUtils;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import app.request.ApiResponse;
import app.request.ErrorResult;
import app.request.SuccessResult;
import io.reactivex.functions.Function;
import xml.XmlNode;

/**
 * Turns the service's answer to a create-collection request into the new collection, with the id
 * the service gave it and the name and visibility that were sent. A failed request is rethrown.
 */
public final class CreatedCollectionMapper implements Function<ApiResponse, Collection> {
    public final String name;
    public final boolean isPublic;

    public CreatedCollectionMapper(String name, boolean isPublic) {
        this.name = name;
        this.isPublic = isPublic;
    }

    @Override
    public Collection apply(ApiResponse response) throws Exception {
        if (response.getResult() instanceof ErrorResult) {
            throw new Exception(((ErrorResult) response.getResult()).getError());
        }
        XmlNode body = ((SuccessResult) response.getResult()).getBody();
        Collection collection = new Collection();
        String id = body.getChildText("Id");
        if (TextUtils.isEmpty(id)) {
            id = body.getAttribute("id");
        }
        if (TextUtils.isEmpty(id)) {
            id = body.getText();
        }
        collection.id = id != null ? id.trim() : null;
        collection.name = name;
        collection.isPublic = isPublic;
        return collection;
    }
}

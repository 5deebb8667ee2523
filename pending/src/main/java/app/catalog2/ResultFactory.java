/*
 * Provides two shared mappers: one turns a JsonNode into an observable over a JsonNodeTask, and
 * the other turns any error into an empty list.
 */
package app.catalog2;

import java.util.ArrayList;

import config.Constants;
import functions.Function;
import json.JsonNode;
import operators.CallableObservable;

public final class ResultFactory implements Function {
    public static final ResultFactory ERROR_MAPPER = new ResultFactory(1);
    public static final ResultFactory STREAM_MAPPER = new ResultFactory(0);
    public final int kind;

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                JsonNode node = (JsonNode) obj;
                JsonNodeTask task = new JsonNodeTask(node, 0);
                // The task is only constructed and wrapped here; this method does not run it.
                return new CallableObservable<>(task);
            default:
                Throwable th = (Throwable) obj;
                int i = Constants.DEFAULT_VALUE;
                // The throwable is ignored and each call returns a new empty ArrayList, so a
                // failure becomes an empty result.
                return new ArrayList(0);
        }
    }

    public ResultFactory(int i) {
        this.kind = i;
    }
}

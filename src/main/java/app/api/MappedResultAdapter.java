package app.api;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

import social.profile.UserProfile;

/**
 * Calls the mapper and casts its result by kind: 0 expects a UserProfile, any other kind expects
 * a SingleSource.
 */
public final class MappedResultAdapter implements Function {
    public final int kind;
    public final Function1 mapper;

    public MappedResultAdapter(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object obj) {
        // A mapper result that does not match the kind's type throws ClassCastException here.
        switch (this.kind) {
            case 0:
                return (UserProfile) this.mapper.invoke(obj);
            default:
                return (SingleSource) this.mapper.invoke(obj);
        }
    }
}

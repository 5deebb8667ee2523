/*
 * Adapts a Kotlin Function1 for use where an xp.i_2 is expected. apply hands its input to the
 * mapper and casts the result by kind: String for 0, List for 1 and BookDownloader.LicenseResult
 * for any other kind, so a wrong result type throws ClassCastException.
 */
package app.api;

import app.ixdarix.BookDownloader;

import java.util.List;

import kotlin.jvm.functions.Function1;

import publications.PublicationRepository;

public final class StringResultAdapter implements xp.i_2 {
    public final int kind;
    public final Function1 mapper;

    public StringResultAdapter(Function1 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override // xp.i_2
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return (String) this.mapper.invoke(obj);
            case 1: {
                PublicationRepository.Companion companion = PublicationRepository.Companion;
                return (List) this.mapper.invoke(obj);
            }
            default:
                return (BookDownloader.LicenseResult) this.mapper.invoke(obj);
        }
    }
}

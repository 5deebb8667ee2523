package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import io.reactivex.functions.Consumer;

/**
 * Connectivity callback: with kind 4 the target is a DownloadService, whose downloads resume when
 * the network comes back and pause when it goes.
 */
public final class ProfileCallbacks implements Consumer<Boolean> {

    public final Object target;
    public final int kind;

    public ProfileCallbacks(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Boolean connected) {
        if (target instanceof DownloadService) {
            ((DownloadService) target).resumeDownloads(Boolean.TRUE.equals(connected));
        }
    }
}

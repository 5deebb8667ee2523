/*
 * Satisfies ProgressListener with empty methods, so start and progress calls have no effect; the
 * three-argument constructor ignores all of its arguments.
 */
package app.api;

import app.host.ProgressHost;
import app.progress.ProgressListener;

public final class NoOpProgressListener implements ProgressListener {

    public NoOpProgressListener() {
    }

    public NoOpProgressListener(boolean enabled, boolean cancelable, ProgressHost host) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(float v) {
    }


}

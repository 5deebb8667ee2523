package appcore;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers components hand to their objects: io for requests and files, computation for
 * timers and event handling, and the main thread for views.
 */
public final class SchedulersModule {

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler computation() {
        return Schedulers.computation();
    }

    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}

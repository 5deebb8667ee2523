/*
 * Lifecycle callback that BaseActivity.onCreate registers for each activity it creates. On every
 * resume of any activity in the app, it records that activity's class in
 * BaseActivity.lastActivityClass. When its own owner is destroyed, it unregisters itself, so each
 * live BaseActivity has at most one tracker of its own registered.
 */
package app.newspaper.actions;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityClassTracker implements Application.ActivityLifecycleCallbacks {
    public final BaseActivity owner;

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Other activities being destroyed are ignored, because each of them has its own tracker
        // that removes itself.
        if (activity == this.owner) {
            this.owner.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Every registered tracker writes the same value, so having several registered at once
        // gives the same result as having one.
        BaseActivity.lastActivityClass = activity.getClass();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    public ActivityClassTracker(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }
}

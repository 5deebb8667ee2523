/*
 * Orientation listener that ignores the sensor angle and compares the display's rotation with the
 * value last stored on the newspaper view. It acts only while the view has an active flow router.
 * When the rotation differs, it stores the new rotation and calls NewspaperView.refreshAfterLayout
 * once. Further callbacks with the same rotation do nothing.
 */
package app.newspaper.actions;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;

public final class OrientationWatcher extends OrientationEventListener {
    public final NewspaperView view;

    @Override
    public final void onOrientationChanged(int degrees) {
        int orientation = ((WindowManager) this.view.getSystemService("window")).getDefaultDisplay().getOrientation();
        RouterFragment routerFragment = this.view.flowRouter;
        if (routerFragment == null || !routerFragment.isActive()) {
            return;
        }
        NewspaperView newspaperView = this.view;
        // Storing the rotation before the refresh means only the first callback after a turn
        // triggers the refresh.
        if (orientation != newspaperView.initialOrientation) {
            newspaperView.initialOrientation = orientation;
            NewspaperView.refreshAfterLayout(newspaperView);
        }
    }

    public OrientationWatcher(NewspaperView newspaperView, Context context) {
        // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
        super(context, 3);
        this.view = newspaperView;
    }
}

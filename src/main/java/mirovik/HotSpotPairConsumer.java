/*
 * Forwards each value it receives to the held HotSpotFloatingButton's updateHotSpot, cast to an
 * android Pair, so any other value throws ClassCastException.
 */
package mirovik;

import android.util.Pair;

import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton;

import app.mirovik.MirovikController;

public final class HotSpotPairConsumer implements MirovikController.PairListener {
    public final HotSpotFloatingButton button;

    @Override
    public final void accept(Object object) {
        button.updateHotSpot((Pair) object);
    }

    public HotSpotPairConsumer(HotSpotFloatingButton button) {
        this.button = button;
    }
}

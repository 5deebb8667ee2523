package app.newspaper.actions;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerSlideTracker implements DrawerLayout.DrawerListener {
    public boolean opened;
    /**
     * Starting at -1 means the first reported offset always counts as growing.
     */
    public float lastSlideOffset = -1.0f;

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // Sets opened once the drawer passes 0.3 while its offset is increasing. It stays set
        // until onDrawerStateChanged clears it.
        if (!this.opened && ((double) slideOffset) > 0.3d && slideOffset > this.lastSlideOffset) {
            this.opened = true;
        }
        this.lastSlideOffset = slideOffset;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {

    }

    @Override
    public final void onDrawerOpened(View drawerView) {

    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        this.opened = false;
    }
}

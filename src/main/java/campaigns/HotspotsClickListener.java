package campaigns;

import android.content.DialogInterface;

import app.di2.AppComponent2;

/**
 * "Hotspots" in the campaign screen's dialog: the campaign closes and the hotspots (places where
 * issues are free to read) are looked up again, so their offers show.
 */
public final class HotspotsClickListener implements DialogInterface.OnClickListener {
    public final PlaybackFragment fragment;

    public HotspotsClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppComponent2.get().getHotspotController().refresh();
        fragment.close();
    }
}

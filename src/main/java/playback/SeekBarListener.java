/*
 * Turns user drags on a seek bar into SeekAction commands for the RadioFragment; touch start and
 * stop are ignored.
 */
package playback;

import android.widget.SeekBar;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final RadioFragment player;

    public SeekBarListener(RadioFragment player) {
        this.player = player;
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes arriving with fromUser false come from setting the progress in code and are
        // dropped, so they send no seek. A drag to 45 becomes SeekAction(45000).
        if (fromUser)
            player.handleRadioAction(new PlayerAction.SeekAction(progress * 1000));
    }
}

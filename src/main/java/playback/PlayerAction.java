/*
 * Commands sent from the player UI, each a nested final class implementing the marker interface.
 * SeekAction and PositionAction carry an int position and are created per use. Every other action
 * has no fields and exposes one shared instance, so a click needs no new object.
 */
package playback;

import org.jetbrains.annotations.NotNull;

public interface PlayerAction {
    /**
     * Target position sent when the user drags the seek bar; SeekBarListener turns a progress of
     * 30 into 30000.
     */
    final class SeekAction implements PlayerAction {
        public final int position;

        public SeekAction(int position) {
            this.position = position;
        }
    }

    /**
     * Carries a position just as SeekAction does, but as a separate type, so a handler can tell
     * the two apart by class.
     */
    final class PositionAction implements PlayerAction {
        public final int position;

        public PositionAction(int position) {
            this.position = position;
        }
    }

    final class SkipBackAction implements PlayerAction {
        @NotNull public static final SkipBackAction instance = new SkipBackAction();
    }
    
    final class CloseAction implements PlayerAction {
        @NotNull public static final CloseAction instance = new CloseAction();
    }
    
    final class SkipForwardAction implements PlayerAction {
        @NotNull public static final SkipForwardAction instance = new SkipForwardAction();
    }
    
    final class NextAction implements PlayerAction {
        @NotNull public static final NextAction instance = new NextAction();
    }
    
    final class PauseAction implements PlayerAction {
        @NotNull public static final PauseAction instance = new PauseAction();
    }
    
    final class PlayAction implements PlayerAction {
        @NotNull public static final PlayAction instance = new PlayAction();
    }
    
    final class PreviousAction implements PlayerAction {
        @NotNull public static final PreviousAction instance = new PreviousAction();
    }
    
    final class SpeedAction implements PlayerAction {
        @NotNull public static final SpeedAction instance = new SpeedAction();
    }
    
    final class StopAction implements PlayerAction {
        @NotNull public static final StopAction instance = new StopAction();
    }
}

package wh;

import androidx.lifecycle.ViewModel;

/** View model that a settings screen keeps its state in; it holds nothing yet. */
public final class SettingsKey extends ViewModel {
}

/*
 * Adds only a static Companion, an instance of an empty holder class, to BaseFragment.
 */
package app.ui2;

import org.jetbrains.annotations.NotNull;

import wh.BaseFragment;

public final class ExtendedSettings extends BaseFragment {
    @NotNull
    public static final CompanionHolder Companion = new CompanionHolder();

    public static final class CompanionHolder {
    }
}

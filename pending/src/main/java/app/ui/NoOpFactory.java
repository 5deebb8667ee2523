/*
 * Holds one shared instance of a DeliciousListener subclass that adds no members.
 */
package app.ui;

import org.jetbrains.annotations.NotNull;

public final class NoOpFactory extends DeliciousListener {
  @NotNull public static final NoOpFactory $INSTANCE = new NoOpFactory();
}

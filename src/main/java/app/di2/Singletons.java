/*
 * Holds a settable static Singletons reference and one shared InstanceHolder.
 */
package app.di2;

public interface Singletons {

    final class InstanceHolder  {
        public static Singletons instance;
        public static final InstanceHolder INSTANCE = new InstanceHolder();
    }
}

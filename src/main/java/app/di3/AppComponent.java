/*
 * Declares defaultId, computed once as 0 when the interface initializes, and a holder whose static
 * instance stays null until assigned.
 */
package app.di3;

public interface AppComponent {
    int defaultId = createDefaultId();

    static int createDefaultId() {
        return 0;
    }

    final class SingletonHolder {
        public static AppComponent instance;
        public static final SingletonHolder INSTANCE = new SingletonHolder();
    }
}

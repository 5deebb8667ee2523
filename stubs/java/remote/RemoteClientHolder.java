// Stand-in for the partner integration SDK's client holder (no registry serves the SDK).
package remote;

/** The one client of the process; set once and reused by later initializations. */
public final class RemoteClientHolder {
    private RemoteClientHolder() {
    }

    public static volatile RemoteClient client;
}

/*
 * ServiceConnection for a DownloadServiceClient. On connect it wraps the binder in a Messenger,
 * stores it in the owner and registers the owner's reply Messenger with message 1. On disconnect
 * it clears the stored Messenger, so the owner's start() goes back to binding and retrying and
 * stop() drops its requests.
 */
package app.notify;

import timber.log.Timber;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class DownloadServiceConnection implements ServiceConnection {

    public final DownloadServiceClient owner;

    public DownloadServiceConnection(DownloadServiceClient owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        // Assigned before the registration send, so commands can flow even if registration then
        // fails.
        owner.serviceMessenger = new Messenger(service);
        try {
            // message 1 registers this client for replies
            Message msg = Message.obtain(null, 1);
            // replyTo lets the service answer into the owner's IncomingHandler, for example with
            // code 5 download reports.
            msg.replyTo = owner.replyMessenger;
            owner.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        owner.serviceMessenger = null;
    }

}

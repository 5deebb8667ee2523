/*
 * Contract for receiving Firebase push tokens and messages; handleMessage returns whether it
 * handled the message.
 */
package messaging;

import com.google.firebase.messaging.RemoteMessage;

import org.jetbrains.annotations.NotNull;

public interface RemoteMessageHandler {

    void onNewToken(@NotNull String newToken);

    boolean handleMessage(@NotNull RemoteMessage message);
}

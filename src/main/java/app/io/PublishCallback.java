/*
 * Two outcome hooks: one carries an exception, the other takes no arguments.
 */
package app.io;

public interface PublishCallback {

    void onError(Exception e);

    void onSuccess();
}

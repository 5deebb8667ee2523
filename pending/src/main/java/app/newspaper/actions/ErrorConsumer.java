/*
 * Consumer whose behaviour comes from its kind, with one shared instance per kind. Kinds 0 and 1
 * both log the received value as a Throwable through ErrorLogger. Any other kind casts the value
 * to ItemEvent and takes no further action.
 */
package app.newspaper.actions;

import app.ralraro.ui.PageSetViewHolder2;
import events.ItemEvent;
import app.logging.ErrorLogger;
import reactive.Consumer;

public final class ErrorConsumer implements Consumer {
    public static final ErrorConsumer LOGGING_HANDLER = new ErrorConsumer(0);
    public static final ErrorConsumer LOGGING_HANDLER_SECOND = new ErrorConsumer(1);
    public static final ErrorConsumer NOOP_HANDLER = new ErrorConsumer(2);
    public final int kind;

    public ErrorConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        // A value whose type does not match the kind's cast throws ClassCastException before
        // anything else happens.
        switch (kind) {
            case 0:
                ErrorLogger.log((Throwable) obj);
                return;
            case 1:
                ErrorLogger.log((Throwable) obj);
                return;
            default:
                ItemEvent item = (ItemEvent) obj;
                int viewType = PageSetViewHolder2.VIEW_TYPE;
                return;
        }
    }
}

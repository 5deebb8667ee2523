/*
 * Error consumer that shows the throwable's message as a long toast, using the application context
 * from the AppComponent2 singleton so no Activity reference is needed.
 */
package app.comments;

import android.widget.Toast;

import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import app.di2.AppComponent2;
import io.reactivex.functions.Consumer;

public final class ErrorToastConsumer implements Consumer<Throwable> {

    public static final ErrorToastConsumer instance = new ErrorToastConsumer();

    @Override
    public void accept(Throwable throwable) {
        int marker = BaseCommentsThreadView.classMarker;
        Toast.makeText(AppComponent2.getInstance().context.getApplicationContext(),
                throwable.getMessage(), Toast.LENGTH_LONG).show();
    }

}

/*
 * Two shared, stateless instances act as RxJava callbacks. As a Consumer, it casts the value to
 * Throwable, sends it to the crash reporter and then logs it. As a Function, it advances a Cursor
 * and returns whether it reached a row.
 */
package app.library3;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import timber.log.Timber;
import android.database.Cursor;

import app.di2.AppComponent2;

public final class CommonCallbacks implements Consumer, Function {
   public static final CommonCallbacks errorHandler = new CommonCallbacks();
   public static final CommonCallbacks cursorStep = new CommonCallbacks();

   @Override
   public void accept(Object throwable) {
      Throwable error = (Throwable)throwable;
      AppComponent2.get().getCrashReporter().report(error);
      Timber.e(error);
   }

   @Override
   public Object apply(Object cursor) {
      Cursor current = (Cursor)cursor;
      // moveToNext returns false once it moves past the last row, so a false result marks the end
      // of the data.
      return Boolean.valueOf(current.moveToNext());
   }
}

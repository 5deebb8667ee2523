package app.auth;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.functions.Consumer;

public final class IgnoreServiceConsumer implements Consumer {
  /**
   * Stateless, so one shared INSTANCE serves every caller.
   */
  public static final IgnoreServiceConsumer INSTANCE = new IgnoreServiceConsumer();

  // The emitted service is only type-checked; nothing else is done with it.
  @Override
  public final void accept(Object obj) {
    // A value that is not a Service throws ClassCastException.
    Service service = (Service) obj;
  }
}

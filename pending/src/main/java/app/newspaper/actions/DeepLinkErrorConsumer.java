package app.newspaper.actions;

public final class  DeepLinkErrorConsumer implements xp.e_2 {

  public static final DeepLinkErrorConsumer LOG_INSTANCE;
  public static final DeepLinkErrorConsumer DEEP_LINK_INSTANCE;

  public final int id;

  static {
    LOG_INSTANCE = new DeepLinkErrorConsumer(0);
    DEEP_LINK_INSTANCE = new DeepLinkErrorConsumer(1);
  }

  public DeepLinkErrorConsumer(int i) {
    this.id = i;
  }

  @Override
  public final void accept(Object obj) {
    switch (this.id) {
      case 0:
        gw.a_2.a((Throwable) obj);
        return;
      // Id 0 passes the throwable straight to the logger. Other ids first call the logger with
      // "DeepLink", then pass it the throwable.
      default: {
        Throwable th = (Throwable) obj;
        gw.a_2.a_3 logger = gw.a_2.a;
        logger.o("DeepLink");
        logger.d(th);
        return;
      }
    }

  }

}

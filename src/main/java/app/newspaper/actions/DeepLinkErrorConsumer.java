/*
 * Rx consumer that logs a Throwable through Timber: id 0 logs it untagged, and any other id tags
 * that single log call with DeepLink.
 */
package app.newspaper.actions;

public final class  DeepLinkErrorConsumer implements io.reactivex.functions.Consumer {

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
        timber.log.Timber.e((Throwable) obj);
        return;
      default: {
        Throwable th = (Throwable) obj;
        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        // Timber's tag applies only to the next log call, so it must come directly before e.
        logger.tag("DeepLink");
        logger.e(th);
        return;
      }
    }

  }

}

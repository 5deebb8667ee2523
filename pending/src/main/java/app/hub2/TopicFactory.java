package app.hub2;

import hp.d_2;

public final class TopicFactory implements d_2 {

  @Override
  public final Object get() {
    // Each call returns a new BrazeBannerMapper; nothing is cached here.
    return new BrazeBannerMapper();
  }

  public static final class InstanceHolder {
    public static final TopicFactory instance = new TopicFactory();
  }

}

/*
 * Dagger provider whose get returns a new banner mapper on each call; InstanceHolder keeps one
 * shared factory.
 */
package app.hub2;

import dagger.internal.Provider;

public final class TopicFactory implements Provider {

  @Override
  public final Object get() {
    return new BrazeBannerMapper();
  }

  public static final class InstanceHolder {
    public static final TopicFactory instance = new TopicFactory();
  }

}

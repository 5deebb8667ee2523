/*
 * Factory whose get returns a new SupplementNameListener on each call; InstanceHolder keeps one
 * shared factory.
 */
package app.objectfactory;

import hp.d_2;

public final class ObjectFactory implements d_2 {

  @Override
  public final Object get() {
    return new SupplementNameListener();
  }

  public static final class InstanceHolder {
    public static final ObjectFactory instance = new ObjectFactory();
  }

}

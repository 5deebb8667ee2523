/*
 * Supplies a new NewspapersToCategoriesTable on every get() call; Holder keeps one shared
 * provider, created when Holder is first used.
 */
package app.db;

import app.di.Provider;

public final class NewspapersToCategoriesProvider implements Provider {
   @Override
   public final Object get() {
      return new NewspapersToCategoriesTable();
   }

   public static final class Holder {
      public static final NewspapersToCategoriesProvider INSTANCE = new NewspapersToCategoriesProvider();
   }
}

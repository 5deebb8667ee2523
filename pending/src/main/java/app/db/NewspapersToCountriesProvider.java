/*
 * Supplies a new NewspapersToCountriesTable on every get() call; Holder keeps one shared provider,
 * created when Holder is first used.
 */
package app.db;

import app.di.Provider;

public final class NewspapersToCountriesProvider implements Provider {
   @Override
   public final Object get() {
      return new NewspapersToCountriesTable();
   }

   public static final class Holder {
      public static final NewspapersToCountriesProvider INSTANCE = new NewspapersToCountriesProvider();
   }
}

/*
 * Dagger factory with one shared instance, created when Holder is first used; each get call
 * returns a new MyLibraryViewModel.
 */
package app.payment;

import dagger.internal.Factory;

public final class MyLibraryViewModelProvider implements Factory<MyLibraryViewModel> {
	public static final class Holder {
		public final static MyLibraryViewModelProvider INSTANCE = new MyLibraryViewModelProvider();
	}

	@Override
	public final MyLibraryViewModel get() {
		return new MyLibraryViewModel();
	}
}

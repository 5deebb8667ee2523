package app.payment;

public final class MyLibraryViewModelProvider implements hp.d_2 {
	public static final class Holder {
		public final static MyLibraryViewModelProvider instance = new MyLibraryViewModelProvider();
	}

	@Override
	public final Object get() {
		return new MyLibraryViewModel();
	}
}

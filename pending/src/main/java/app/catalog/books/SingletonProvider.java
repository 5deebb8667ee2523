package app.catalog.books;

public final class SingletonProvider implements hp.d_2 {

    public static final class SingletonHolder {
        public static final SingletonProvider INSTANCE = new SingletonProvider();
    }

    /**
     * Each call builds a new BooksManager, and only the provider itself is shared.
     */
    @Override
    public final Object get() {
        return new BooksManager();
    }
}

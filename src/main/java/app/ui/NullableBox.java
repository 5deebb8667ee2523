package app.ui;

/**
 * Carries a value that may be null through a reactive stream, which does not take nulls.
 */
public final class NullableBox<T> {
    /** The box without a value. */
    public static final NullableBox<Object> EMPTY = new NullableBox<>(null);

    public final T value;

    public NullableBox(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> NullableBox<T> of(T value) {
        return value == null ? (NullableBox<T>) EMPTY : new NullableBox<>(value);
    }

    public boolean isEmpty() {
        return value == null;
    }
}

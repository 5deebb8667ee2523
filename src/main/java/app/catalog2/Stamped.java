package app.catalog2;

/**
 * Base class whose timestamp starts at -1 rather than 0 until something sets it.
 */
public abstract class Stamped {
    public long timestamp = -1L;
}

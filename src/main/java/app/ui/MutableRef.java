/*
 * Holds one mutable value so that several callbacks can read and set the same flag.
 */
package app.ui;

public final class MutableRef<T> {
    public T value;
    
    public MutableRef() {}
    
    public MutableRef(T value) {
        this.value = value;
    }
}

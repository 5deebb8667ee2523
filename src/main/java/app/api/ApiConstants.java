/*
 * Declares an empty class with no fields or methods.
 */
package app.api;

public final class ApiConstants {
}

/*
 * Declares an interface with no members, so implementing it adds no behaviour.
 */
package account.store;

public interface CatalogMarker {
}

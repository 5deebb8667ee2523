/*
 * Holds the service name and authorization flag that ServiceInfoLoader's listeners fill in; they
 * start as null and false.
 */
package app.api;

public final class ServiceInfoResult {
    public String serviceName;
    public boolean authorized;
}

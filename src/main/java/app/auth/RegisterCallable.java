/*
 * When called, registers a user account for a named service and returns the resulting Service. It
 * first deauthorizes any given service, then, under the manager's lock, either reuses an existing
 * registered service of that name or builds an XML body and sends a universal-register request
 * through the manager.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import java.util.concurrent.Callable;

import app.api.ApiRequest;

public final class RegisterCallable implements Callable<Service> {
  public final DeviceAuthorizer presenter;
  public final Service service;
  public final String serviceName;
  public final String email;
  public final String password;
  public final String region;
  public final String socialIdentifier;
  public final String signature;
  public final String signatureTimestamp;
  public final String socialData;

  public RegisterCallable(DeviceAuthorizer deviceAuthorizer, Service service2, String serviceName, String email, String password, String region) {
    this.presenter = deviceAuthorizer;
    this.service = service2;
    this.serviceName = serviceName;
    this.email = email;
    this.password = password;
    this.region = region;
    // This constructor sets all four social fields to null, so the social XML built below stays
    // empty and socialData adds nothing.
    this.socialIdentifier = null;
    this.signature = null;
    this.signatureTimestamp = null;
    this.socialData = null;
  }

  @Override
  public final Service call() throws InvalidResponseException {
    if (this.service != null) {
      this.presenter.authStore.deauthorize(this.service, false);
    }
    AuthorizationManager manager = this.presenter.authStore;
    String serviceUrl = this.presenter.serviceUrl;
    // The lookup and any registration both run inside manager.lock, so no other block synchronized
    // on that lock can run between them.
    synchronized (manager.lock) {
      Service registered = manager.serviceStore.getService(this.serviceName);
      // Only register when the service is not known yet or is not registered.
      if (registered == null || !registered.isRegisteredUser()) {
        // Each optional social piece is appended only when it is non-null, in the order
        // identifier, signature, timestamp; with all of them null, socialXml stays an empty
        // string.
        String socialXml = "";
        if (this.socialIdentifier != null) {
          socialXml = "<social-identifier>" + this.socialIdentifier + "</social-identifier>";
        }
        if (this.signature != null) {
          socialXml = socialXml + "<signature>" + this.signature + "</signature>";
        }
        if (this.signatureTimestamp != null) {
          socialXml = socialXml + "<signature-timestamp>" + this.signatureTimestamp + "</signature-timestamp>";
        }
        // For serviceName "news", the body starts with <service-name>news</service-name>, then the
        // auth XML built from email, password, region and social XML, then
        // <resend-issues>0</resend-issues>.
        String body = "<service-name>" + this.serviceName + "</service-name>"
            + manager.buildAuthXml(this.email, this.password, this.region, this.socialData != null ? socialXml + "<social-data>" + this.socialData + "</social-data>" : socialXml)
            + "<resend-issues>0</resend-issues>";
        // The advertising id and then the vendor id from the manager's account are appended last.
        String bodyWithAdvertisingId = body + "<advertising-id>" + manager.account.advertisingId + "</advertising-id>";
        String bodyWithVendorId = bodyWithAdvertisingId + "<vendor-id>" + manager.account.vendorId + "</vendor-id>";
        // The request is marked non-cacheable, and parseService builds the Service from the reply
        // as a RegisteredUser account for this URL and region.
        ApiRequest request = new ApiRequest("universal-register", false);
        request.cacheable = false;
        request.body = bodyWithVendorId;
        registered = manager.parseService(serviceUrl, this.region, request, Service.AccountType.RegisteredUser);
      }
      return registered;
    }
  }
}

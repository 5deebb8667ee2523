/*
 * RxJava Function whose behaviour is chosen by kind: 0 activates a service from a
 * ServiceInfoResult, 1 turns an IssuePage into a rendering Single, and any other value adds a list
 * to a BaseSource. The target and input must have the types that kind expects, or the casts throw
 * ClassCastException.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.pageslider.PageSliderController;

import app.api.ServiceInfoResult;
import app.article.model.IssuePage;
import app.feed.BaseSource;
import images.ArticleImageLoader;
import app.pageslider.PdfPageRenderer;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.List;

public final class ChainedFunction implements Function<Object, Object> {
  public final int kind;
  public final Object target;

  public ChainedFunction(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final Object apply(Object obj) {
    switch (kind) {
    // Sets the presenter's URL, marks the service activated and the result authorized, so no
    // lookup follows. An unknown service name leaves the result unchanged.
    case 0: {
      DeviceAuthorizer presenter = (DeviceAuthorizer) target;
      ServiceInfoResult result = (ServiceInfoResult) obj;
      Service service = presenter.serviceManager.getService(result.serviceName);
      if (service != null) {
        service.setUrl(presenter.serviceUrl);
        service.activated = true;
        result.authorized = true;
      }
      return result;
    }
    // A PdfPageRenderer built from the controller, the page and the controller's pageFilter is
    // wrapped in Single.create, so its work runs only when the Single is subscribed.
    case 1: {
      PageSliderController controller = (PageSliderController) target;
      IssuePage page = (IssuePage) obj;
      ArticleImageLoader imageLoader = controller.pageFilter;
      PdfPageRenderer renderer = new PdfPageRenderer(controller, page, imageLoader);
      return Single.create(renderer);
    }
    // Any kind other than 0 or 1 lands here, and the same list is returned after addItems so it
    // flows on downstream.
    default: {
      BaseSource source = (BaseSource) target;
      List list = (List) obj;
      source.addItems(list);
      return list;
    }
    }
  }
}

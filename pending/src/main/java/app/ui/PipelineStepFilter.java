/*
 * Serves as both a consumer and a function, choosing its behaviour by type. As a consumer, type 0
 * logs a throwable under the NewspaperView's tag. Other types let an ArticleImageLoader react to
 * ItemState events for its own source by refreshing or starting a load. As a function, type 0
 * answers whether the current order's catalog item is free, and other types fetch an analytics
 * profile as an observable.
 */
package app.ui;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileManager;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import app.functions.Consumer;
import app.functions.Function;
import images.ArticleImageLoader;
import app.logging.ErrorLogger;
import app.reader.toolbar.ItemState;

public final class PipelineStepFilter implements Function, Consumer {
    
    public final int type;
    public final Object target;
    
    public PipelineStepFilter(Object target, int type) {
        this.type = type;
        this.target = target;
    }
    
    @Override
    public void accept(Object arg) {
        switch (type) {
        case 0:
            // The tag is set first so that the following log entry carries this view's tag.
            ErrorLogger.INSTANCE.tag(((NewspaperView) target).logTag);
            ErrorLogger.INSTANCE.log((Throwable) arg);
            break;
        
        default:
            ArticleImageLoader imageLoader = (ArticleImageLoader) target;
            ItemState state = (ItemState) arg;
            
            // Both branches require the event's source to equal the loader's source; events for
            // any other source fall through and do nothing.
            if (state.source.equals(imageLoader.source) && state.kind == 128 && state.value == null) {
                if (imageLoader.source.isActive()) {
                    imageLoader.refresh(true);
                }
            } else if (state.source.equals(imageLoader.source) && state.kind == -1) {
                
                synchronized (imageLoader.pending) {
                    // A load starts only when no task is set, the source is inactive and nothing
                    // is pending, all checked together under the lock on pending.
                    if (imageLoader.loadingTask == null && !imageLoader.source.isActive()) {
                        if (imageLoader.pending.isEmpty()) {
                            imageLoader.startLoad(imageLoader.source);
                        }
                    }
                }
            }
            break;
        }
    }
    
    @Override
    public Object apply(Object arg) {
        switch (type) {
        case 0:
            OrderHelper loader = (OrderHelper) target;
            OrderHelper.OrderState order = (OrderHelper.OrderState) arg;
            
            boolean isFreeService = false;
            if (loader.order.service != null) {
                CatalogItem catalogItem = loader.serviceRepository.findItem(loader.order.service, loader.order.issueCode);
                // The result is false when the order has no service or findItem returns null; only
                // a found item's free flag can make it true.
                isFreeService = catalogItem != null ? catalogItem.free : false;
            }

            return isFreeService;
        default:
            ProfileManager profileManager = (ProfileManager) target;
            AnalyticProfile profile = (AnalyticProfile) arg;
            // Reads through issueMemoryCache, whereas PipelineStep passes profileCache.
            return profileManager.getProfile(profile.id, profile.version, profileManager.issueMemoryCache)
                                 .toObservable();
        }
    }
}

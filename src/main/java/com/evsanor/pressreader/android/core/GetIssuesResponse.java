package com.evsanor.pressreader.android.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import com.evsanor.pressreader.android.iap.IapProduct;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer to get-issues for an order: the attributes of the answer's issue element
 * ({@link #values}: "result" is the status code, "cid", "issue-date", "issue-id", "price" ...),
 * the store products offered for the issue and the bundles that contain it. It travels to the
 * payment screens as a Parcelable; the service does not travel, only its name.
 */
public class GetIssuesResponse implements Parcelable {

    public final HashMap<String, String> values;
    public List<IapProduct> products;
    public final List<BundleProduct> bundles;
    public transient Service service;
    public final String serviceName;
    /** The order was confirmed by the user (not a price query). */
    public final boolean confirmed;
    public final boolean isRetry;
    /** The order is for a subscription rather than a single issue. */
    public final boolean subscriptionOrder;
    /** Store product the pending purchase was made with. */
    public final String sku;
    public boolean singleOrder;
    /** Product the user chose to pay with; "" when none. */
    public String productId;

    public GetIssuesResponse() {
        this(new HashMap<>(), null, null, null, false, false, false, null);
    }

    public GetIssuesResponse(Map<String, String> values, List<IapProduct> products, List<BundleProduct> bundles,
                             Service service, boolean confirmed, boolean isRetry, boolean subscriptionOrder, String sku) {
        this.values = values != null ? new HashMap<>(values) : new HashMap<>();
        this.products = products != null ? new ArrayList<>(products) : null;
        this.bundles = bundles != null ? new ArrayList<>(bundles) : new ArrayList<>();
        this.service = service;
        this.serviceName = service != null ? service.name : null;
        this.confirmed = confirmed;
        this.isRetry = isRetry;
        this.subscriptionOrder = subscriptionOrder;
        this.sku = sku;
    }

    public void setProducts(List<IapProduct> products) {
        this.products = products != null ? new ArrayList<>(products) : null;
    }

    public List<IapProduct> getProducts() {
        return products;
    }

    /** Store product ids of the offered products. */
    public List<String> getIapProductSkus() {
        List<String> skus = new ArrayList<>();
        if (products != null) {
            for (IapProduct product : products) {
                if (product.sku != null) {
                    skus.add(product.sku);
                }
            }
        }
        return skus;
    }

    /** Ids of the issues the answer names ("issue-id", or a comma list in "issue-ids"). */
    public List<String> getIssues() {
        List<String> issues = new ArrayList<>();
        String ids = values.get("issue-ids");
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    issues.add(id.trim());
                }
            }
        } else if (!TextUtils.isEmpty(values.get("issue-id"))) {
            issues.add(values.get("issue-id"));
        }
        return issues;
    }

    /** The store's details of the products, by product id, as the payment screens loaded them. */
    public final transient java.util.Map<String, com.android.billingclient.api.ProductDetails> productDetails = new java.util.HashMap<>();

    /** Keeps the store's details of the products loaded for this order. */
    public void updateProductDetails(java.util.Map<String, com.android.billingclient.api.ProductDetails> details) {
        productDetails.putAll(details);
    }

    /** The service said the account has store purchases to restore ("has-restorable-purchases"). */
    public boolean getHasRestorablePurchases() {
        return "1".equals(values.get("has-restorable-purchases"));
    }

    public String cid() {
        return values.get("cid");
    }

    public Date issueDate() {
        return IssueDateInfo.parseDate(values.get("issue-date"));
    }

    public String resultCode() {
        return values.get("result");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(values);
        dest.writeInt(products != null ? 1 : 0);
        if (products != null) {
            dest.writeTypedList(products);
        }
        dest.writeInt(bundles.size());
        for (BundleProduct bundle : bundles) {
            dest.writeInt(bundle.getProductId());
            dest.writeString(bundle.getProductName());
            dest.writeInt(bundle.isSubscription() ? 1 : 0);
            dest.writeInt(bundle.isConsumable() ? 1 : 0);
            dest.writeInt(bundle.isAutoRenewable() ? 1 : 0);
            dest.writeString(bundle.getFormattedPrice());
            dest.writeInt(bundle.getIssueDateLimit().getValue());
            dest.writeString(bundle.getIssueDateLimit().getType());
        }
        dest.writeString(serviceName);
        dest.writeInt(confirmed ? 1 : 0);
        dest.writeInt(isRetry ? 1 : 0);
        dest.writeInt(subscriptionOrder ? 1 : 0);
        dest.writeString(sku);
        dest.writeInt(singleOrder ? 1 : 0);
        dest.writeString(productId);
    }

    @SuppressWarnings("unchecked")
    protected GetIssuesResponse(Parcel in) {
        values = new HashMap<>();
        in.readMap(values, GetIssuesResponse.class.getClassLoader());
        if (in.readInt() == 1) {
            products = in.createTypedArrayList(IapProduct.CREATOR);
        }
        int bundleCount = in.readInt();
        bundles = new ArrayList<>(bundleCount);
        for (int i = 0; i < bundleCount; i++) {
            int id = in.readInt();
            String name = in.readString();
            boolean subscription = in.readInt() == 1;
            boolean consumable = in.readInt() == 1;
            boolean renewable = in.readInt() == 1;
            String price = in.readString();
            int limitValue = in.readInt();
            String limitType = in.readString();
            bundles.add(new BundleProduct(id, name, subscription, consumable, renewable, price,
                    new BundleProduct.IssueDateLimit(limitValue, limitType)));
        }
        serviceName = in.readString();
        confirmed = in.readInt() == 1;
        isRetry = in.readInt() == 1;
        subscriptionOrder = in.readInt() == 1;
        sku = in.readString();
        singleOrder = in.readInt() == 1;
        productId = in.readString();
    }

    public static final Creator<GetIssuesResponse> CREATOR = new Creator<GetIssuesResponse>() {
        @Override
        public GetIssuesResponse createFromParcel(Parcel in) {
            return new GetIssuesResponse(in);
        }

        @Override
        public GetIssuesResponse[] newArray(int size) {
            return new GetIssuesResponse[size];
        }
    };
}

/*
 * Builds one IapProduct per start element from its attributes, and keeps it in the shared list
 * unless its restriction date rules it out against the cutoff date.
 */
package app.api;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.iap.IapProduct;

import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

public final class IapProductListener implements StartElementListener {
    public final Date cutoffDate;
    public final List products;

    public IapProductListener(Date date, List list) {
        this.cutoffDate = date;
        this.products = list;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        Date date = this.cutoffDate;
        List list = this.products;
        // The three flags are true only for the exact text "1"; a missing attribute or any other
        // value gives false.
        IapProduct iapProduct = new IapProduct(attributes.getValue("product-name"), attributes.getValue("sku"), "1".equals(attributes.getValue("is-subscription")), "1".equals(attributes.getValue("non-consumable")), "1".equals(attributes.getValue("is-renewable")), attributes.getValue("back-issues"), attributes.getValue("internal-bundle-id"));
        Date date2 = iapProduct.restrictionDate;
        // A product is kept when unrestricted, when no restriction date is set, or when the cutoff
        // falls strictly after that date. A cutoff equal to the restriction date drops the
        // product.
        if (!iapProduct.restricted || date2 == null || date.after(date2)) {
            list.add(iapProduct);
        }
    }
}

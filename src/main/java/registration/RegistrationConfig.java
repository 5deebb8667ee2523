/*
 * Keeps the payment form's view ids and reads extra registration field settings from a raw XML
 * resource into a SparseArray keyed by view id. The static block fills fieldIdList from
 * getFieldIds once, when the class is initialized. loadRegistrationFields calls loadConfigXml and
 * builds one RegistrationField per item element.
 */
package registration;

import timber.log.Timber;

import android.util.SparseArray;

import com.evsanor.globe2go.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.di2.AppComponent2;

import app.util.DateFormats;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class RegistrationConfig {
    public static int[] fieldIds = {R.id.payment_credit_card_holder, R.id.payment_credit_card_number, R.id.payment_credit_cvv, R.id.payment_credit_card_expire_year, R.id.payment_credit_card_expire_month, R.id.payment_credit_card_street, R.id.payment_credit_card_city, R.id.payment_credit_card_state, R.id.payment_credit_card_zip, R.id.payment_credit_card_country};
    public static ArrayList fieldIdList = new ArrayList();

    static {
        for (int id : getFieldIds()) {
            fieldIdList.add(Integer.valueOf(id));
        }
    }

    public static int[] getFieldIds() {
        int[] base = fieldIds;
        // The result is the ten base ids followed by three more; the card country id is both in
        // the base array and appended, so it appears twice and fieldIdList holds 13 entries.
        int[] ids = new int[base.length + 3];
        System.arraycopy(base, 0, ids, 0, base.length);
        int[] current = fieldIds;
        ids[current.length] = R.id.payment_credit_card_type;
        ids[current.length + 1] = R.id.payment_credit_card_country;
        ids[current.length + 2] = R.id.user_credit_card_country;
        return ids;
    }

    public static NodeList loadConfigXml(int rawResId) throws IOException, ParserConfigurationException, SAXException {
        InputStream openRawResource = AppComponent2.getInstance().appContext.getResources().openRawResource(rawResId);
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(openRawResource);
            // normalize merges adjacent text nodes; the returned item list stays usable after the
            // stream closes because DOM parsing holds the whole document in memory.
            document.getDocumentElement().normalize();
            return document.getElementsByTagName("item");
        } finally {
            // The raw resource stream is closed in finally, also when parsing throws.
            openRawResource.close();
        }
    }

    public static void loadRegistrationFields(SparseArray<RegistrationField> fields, int rawResId) {
        // A resource id of 0 means no config, and the call leaves fields unchanged.
        if (rawResId != 0) {
            try {
                NodeList items = loadConfigXml(rawResId);
                for (int index = 0; index < items.getLength(); index++) {
                    Element element = (Element) items.item(index);
                    // Each item is keyed by the id resource named in its layout_id; a later item
                    // with the same id replaces the earlier one.
                    fields.put(DateFormats.getResourceId(AppComponent2.getInstance().appContext, "id", element.getAttribute("layout_id")), new RegistrationField(element));
                }
            } catch (Exception e) {
                Timber.Forest logger = Timber.Forest;
                logger.tag("RegistrationActivity");
                logger.w("no extra registration config");
                Timber.e(e);
            }
        }
    }
}

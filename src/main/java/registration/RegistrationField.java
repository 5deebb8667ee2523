/*
 * Builds one registration field's settings from the attributes of an XML item element, resolving
 * the error_str attribute to a string resource id through DateFormats.getResourceId.
 */
package registration;

import timber.log.Timber;

import app.di2.AppComponent2;

import app.util.DateFormats;

import org.w3c.dom.Element;


public class RegistrationField {
    public int errorCode;
    public boolean required;
    public String xmlId;
    public String defaultValue;

    /**
     * Leaves every field at its default: errorCode 0, required false, and null xmlId and
     * defaultValue.
     */
    public RegistrationField() {
    }

    public RegistrationField(Element element) {
        String layoutId = element.getAttribute("layout_id");
        String dependsOn = element.getAttribute("depends_on");
        boolean optional = Boolean.parseBoolean(element.getAttribute("optional"));
        String errorString = element.getAttribute("error_str");
        String xmlId = element.getAttribute("xml_id");
        String defaultValue = element.getAttribute("default_value");
        Boolean.parseBoolean(element.getAttribute("billing_info"));
        int layoutResId = DateFormats.getResourceId(AppComponent2.getInstance().appContext, "id", layoutId);
        int errorResId = DateFormats.getResourceId(AppComponent2.getInstance().appContext, "string", errorString);
        // Boolean.parseBoolean is true only for the text true in any letter case, so a missing,
        // empty or other optional value makes the field required.
        boolean required = !optional;
        DateFormats.getResourceId(AppComponent2.getInstance().appContext, "id", dependsOn);
        if (!element.hasAttribute("billing_info")) {
            for (int id : RegistrationConfig.getFieldIds()) {
                if (id == layoutResId) {
                    break;
                }
            }
        }
        this.errorCode = errorResId;
        this.required = required;
        this.xmlId = xmlId;
        if (defaultValue != null) {
            this.defaultValue = defaultValue;
        }
        // A required field whose error string resource resolved to 0 is only logged at info level;
        // construction still succeeds.
        if (required && this.errorCode == 0) {
            String message = "Unknown error code for " + xmlId;
            Timber.Forest logger = Timber.Forest;
            logger.tag("RegistrationFieldData");
            logger.i(message);
        }
    }
}

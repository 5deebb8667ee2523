package com.evsanor.pressreader.android.core.catalog;

import org.xml.sax.Attributes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One issue of a title as get-issue-dates lists it: the title's cid, the issue date and code, the
 * issue and layout versions, the masthead images of that issue and the server's metadata for it.
 */
public class IssueDateInfo implements Cloneable {

    public String cid;
    public Date date;
    /** The issue's key (cid plus date and edition), as the server names it. */
    public String issueCode;
    public int issueVersion;
    public int layoutVersion;
    public String whiteImageId;
    public String colorImageId;
    /** Metadata the server sends with the issue (JSON text). */
    public String metadata;
    public String extraMetadata;

    public IssueDateInfo() {
    }

    /** The issue a catalog entry stands for. */
    public IssueDateInfo(CatalogItem item) {
        this(item.cid, item.issueDate);
        this.issueVersion = item.issueVersion;
        this.metadata = item.issueMetadata;
        this.extraMetadata = item.issueExtraMetadata;
    }

    public IssueDateInfo(String cid, Date date) {
        this.cid = cid;
        this.date = date;
    }

    public IssueDateInfo(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /** Reads a date element's attributes into a new IssueDateInfo; the date itself may be its text. */
    public static IssueDateInfo read(Attributes attributes) {
        IssueDateInfo info = new IssueDateInfo();
        info.cid = attributes.getValue("cid");
        info.issueCode = attributes.getValue("issue-code");
        info.date = parseDate(attributes.getValue("date"));
        info.issueVersion = parseInt(attributes.getValue("version"));
        info.layoutVersion = parseInt(attributes.getValue("layout-version"));
        info.whiteImageId = attributes.getValue("white-image-id");
        info.colorImageId = attributes.getValue("color-image-id");
        info.metadata = attributes.getValue("metadata");
        info.extraMetadata = attributes.getValue("extra-metadata");
        return info;
    }

    /** Dates come as yyyy-MM-dd or yyyyMMdd; anything else gives null. */
    public static Date parseDate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String text = value.trim();
        if (text.length() > 10) {
            text = text.substring(0, 10);
        }
        try {
            return new SimpleDateFormat(text.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public IssueDateInfo clone() {
        try {
            return (IssueDateInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "IssueDateInfo{" + cid + " " + date + " v" + issueVersion + "}";
    }
}

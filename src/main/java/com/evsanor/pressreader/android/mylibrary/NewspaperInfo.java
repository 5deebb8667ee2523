/*
 * Carries what to open (publication cid, issue date, service, title, frequency, and an optional
 * article or page) between screens in bundles. The fields are public and mutable and can be set
 * directly or through the two factories. The parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so both must change together. A null date and a null frequency
 * are written as sentinel numbers and read back as null.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import app.ui.Period;

/**
 * What to open: a publication (cid) and issue date on a service, optionally an article or a page
 * of that issue. Travels in bundles, so it is Parcelable.
 */
public class NewspaperInfo implements Parcelable {
    public String cid;
    public Date issueDate;
    public String serviceName;
    public String title;
    public Period frequency;
    public String articleId;
    public int pageNumber;

    public NewspaperInfo() {
    }

    protected NewspaperInfo(Parcel in) {
        cid = in.readString();
        long date = in.readLong();
        // Long.MIN_VALUE is the marker writeToParcel uses for a missing date.
        issueDate = date == Long.MIN_VALUE ? null : new Date(date);
        serviceName = in.readString();
        title = in.readString();
        int period = in.readInt();
        // The frequency travels as its enum ordinal, with -1 for none. For example, ordinal 2
        // reads back as Period.values()[2], so the writer and reader must use the same Period.
        frequency = period < 0 ? null : Period.values()[period];
        articleId = in.readString();
        pageNumber = in.readInt();
    }

    /**
     * Sets only cid and date. The other fields stay null, and pageNumber stays 0.
     */
    public static NewspaperInfo fromCidAndDate(String cid, Date issueDate) {
        NewspaperInfo info = new NewspaperInfo();
        info.cid = cid;
        info.issueDate = issueDate;
        return info;
    }

    /**
     * For a publication alias (its cid) without a date: the latest issue is meant.
     */
    public static NewspaperInfo create(String cid) {
        return fromCidAndDate(cid, null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeLong(issueDate == null ? Long.MIN_VALUE : issueDate.getTime());
        dest.writeString(serviceName);
        dest.writeString(title);
        // Any negative number read back means no frequency. This matches the check at the parcel
        // constructor.
        dest.writeInt(frequency == null ? -1 : frequency.ordinal());
        dest.writeString(articleId);
        dest.writeInt(pageNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NewspaperInfo{cid=" + cid + ", issueDate=" + issueDate + ", service=" + serviceName
                + ", articleId=" + articleId + ", page=" + pageNumber + "}";
    }

    public static final Creator<NewspaperInfo> CREATOR = new Creator<NewspaperInfo>() {
        @Override
        public NewspaperInfo createFromParcel(Parcel in) {
            return new NewspaperInfo(in);
        }

        @Override
        public NewspaperInfo[] newArray(int size) {
            return new NewspaperInfo[size];
        }
    };
}

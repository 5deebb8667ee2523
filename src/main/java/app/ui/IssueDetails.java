package app.ui;

import java.util.Date;

/**
 * What the screens show of an issue, whether it is a catalog entry or a My Library item: its
 * publication (cid), date, title and service, and the features and access it comes with.
 */
public interface IssueDetails {
    String getCid();

    Date getIssueDate();

    String getTitle();

    String getServiceName();

    String getPreviewUrl();

    String getSchedule();

    String getExpungeVersion();

    int getIssueVersion();

    boolean getEnableSmart();

    boolean isFree();

    boolean isSponsored();

    boolean hasSupplements();

    boolean isRadioSupported();
}

/*
 * Models one catalog title or issue as a set of public fields filled by callers, with helpers
 * derived from them. Factories build items from documents and library issues, and parseFrequency
 * turns the schedule string into a Period. Equality and hashing use only cid and issue date.
 * Several helpers resolve the item's service from the inherited timestamp field through the app's
 * service manager.
 */
package com.evsanor.pressreader.android.core.catalog;

import timber.log.Timber;

import android.text.TextUtils;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.publications.model.Document;

import app.catalog2.Country;
import app.catalog2.Language;
import app.catalog2.Stamped;
import app.di2.AppComponent2;
import app.library3.MyLibraryItem;
import app.ui.IssueDetails;
import app.ui.Period;

import app.util.DateFormats;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public final class CatalogItem extends Stamped implements IssueDetails, Cloneable {

	public static final class Holder {
		public CatalogItem item = new CatalogItem();
	}

	public enum PublicationType {
		Newspaper,
		Magazine,
		Book,
		Document;

		/**
		 * Matching ignores case; null and any unknown name fall back to Newspaper.
		 */
		public static PublicationType parse(String name) {
			if ("Magazine".equalsIgnoreCase(name)) {
				return Magazine;
			} else if ("Book".equalsIgnoreCase(name)) {
				return Book;
			} else if ("Document".equalsIgnoreCase(name)) {
				return Document;
			} else {
				return Newspaper;
			}
		}

		public String getLocalizedName() {
			// Each call reads the label from the application's resources; Newspaper is also the
			// default branch.
			switch (this) {
				case Magazine:
					return AppComponent2.get().appContext.getResources().getString(R.string.magazines);
				case Book:
					return AppComponent2.get().appContext.getResources().getString(R.string.books);
				case Document:
					return AppComponent2.get().appContext.getResources().getString(R.string.documents);
				case Newspaper:
				default:
					return AppComponent2.get().appContext.getResources().getString(R.string.newspapers);
			}
		}

		public String getAnalyticsName() {
			switch (this) {
				case Magazine:
					return "magazine";
				case Book:
					return "book";
				case Document:
					return "document";
				case Newspaper:
					return "newspaper";
				default:
					return "";
			}
		}
	}

	/**
	 * The document must have a thumbnail, since its image id is read directly.
	 */
	public static CatalogItem fromDocument(Document document) {
		CatalogItem item = new CatalogItem();
		item.cid = String.valueOf(document.getId());
		item.title = document.getTitle();
		item.type = PublicationType.Document;
		item.thumbnailId = document.getThumbnail().getImageId();
		item.document = document;
		return item;
	}

	@Override
	public boolean getEnableSmart() {
		return enableSmart;
	}

	public static CatalogItem fromIssue(MyLibraryItem issue) {
		CatalogItem issueItem = new CatalogItem();
		Service service = null;
		String serviceName = issue.getServiceName();
		if (serviceName != null) {
			// The service is found by name; when it is unknown the timestamp keeps its default.
			service = AppComponent2.get().getServiceManager().getService(serviceName);
		}
		if (service != null) {
			issueItem.timestamp = service.id;
		}
		issueItem.cid = issue.getCid();
		issueItem.title = issue.getTitle();
		issueItem.issueDate = issue.getIssueDate();
		// Offline library items are built invisible.
		issueItem.visible = !issue.isOffline;
		return issueItem;
	}

	/**
	 * Reads a schedule into a Period, or null when nothing applies. Named periods match
	 * case-insensitively; otherwise a string of seven or more characters is split into a weekday
	 * mask and the rest.
	 */
	public static Period parseFrequency(String str) {
		if (str == null || str.length() <= 0) {
			return null;
		}
		String lower = str.toLowerCase(Locale.US);
		if ("daily".equals(lower) || "smtwsfs".equals(lower)) {
			return Period.Daily;
		} else if ("weekly".equals(lower)) {
			return Period.Weekly;
		} else if ("biweekly".equals(lower) || "bi-weekly".equals(lower) || "fortnightly".equals(lower) || "smtwtfsbiweekly".equals(lower)) {
			return Period.BiWeekly;
		} else if ("monthly".equals(lower)) {
			return Period.Monthly;
		} else if ("bimonthly".equals(lower) || "bi-monthly".equals(lower)) {
			return Period.BiMonthly;
		} else if ("quarterly".equals(lower)) {
			return Period.Quarterly;
		} else if ("semiannual".equals(lower) || "semi annual".equals(lower) || "semi-annual".equals(lower)) {
			return Period.HalfYearly;
		} else if ("annual".equals(lower)) {
			return Period.Yearly;
		} else if ("biannual".equals(lower) || "bi-annual".equals(lower)) {
			return Period.BiYearly;
		} else if ("irregular".equals(lower)) {
			return Period.Irregular;
		} else if ("oneoff".equals(lower) || "one-off".equals(lower)) {
			return Period.OneOff;
		} else if (str.length() >= 7) {

			String weekSchedule = str.substring(0, 7);
			// replace removes every occurrence of the first seven characters, and the remainder is
			// parsed on its own; e.g. "SMTWTFS" leaves an empty rest, which gives null.
			String restSchedule = str.replace(weekSchedule, "").trim();
			Period period = parseFrequency(restSchedule);
			// A period from the rest wins only when it comes after Weekly in Period's order.
			if (period != null && period.ordinal() > Period.Weekly.ordinal()) {
				return period;
			}

			if (weekdayPattern.matcher(weekSchedule).matches()) {
				int publishingDays = 7;
				int daysCount = 0;
				// Counts the days not marked '-'; e.g. "SMTWTFS" gives 7, hence Daily, "-M-----"
				// gives 1, hence Weekly, and "-M-W---" gives 2, hence null.
				for (int i = 0; i < Math.min(publishingDays, weekSchedule.length()); i++) {
					if (weekSchedule.charAt(i) != '-') {
						daysCount += 1;
					}
				}
				if (daysCount == 1) {
					return Period.Weekly;
				} else if (daysCount >= 5) {
					return Period.Daily;
				}
			}
		}
		return null;
	}

	public static boolean isWeekdaySchedule(String schedule) {
		// An empty or null schedule counts as a weekday schedule.
		return TextUtils.isEmpty(schedule) || weekdayPattern.matcher(schedule).matches();
	}

	public String cid;
	public String displayCid;
	public String parentCid;
	public String subtitleText;
	public String groupName;
	public String title;
	/** Short form of the title for small cells. */
	public String shortTitle;
	/** The title's night (evening) edition; null when it has none. */
	public CatalogItem nightEdition;
	/** cid of the night edition, as the catalog names it. */
	public String nightEditionCid;
	public String subtitle;
	public String edition;
	public String language;
	public String keywords;
	public String label;
	public String schedule;
	public String thumbnailId;
	public String tag;
	public MastheadInfo masthead;
	public Country state;
	public Language region;
	public boolean enableSmart;
	/**
	 * Items are visible unless a factory or caller clears this.
	 */
	public boolean visible = true;
	public boolean hidden;
	public boolean selectable;
	public boolean free;
	public boolean pdfAvailable;
	public ArrayList editions;
	public ArrayList archives;
	public ArrayList bookmarks;
	public ArrayList sections;
	public Date issueDate;
	public Date expiryDate;
	public List<CatalogItem> children;
	public CatalogItem parent;
	public Document document;
	/**
	 * Issues of this title, scanned by getLatestIssueDate and getMaxPageCount.
	 */
	public ArrayList<CatalogItem> issues = new ArrayList<>();
	public int sortOrder;
	public int issueVersion;
	public String expungeVersion = "";
	public int pageCount;
	public int supplementCount;
	public boolean radioEnabled;
	public int radioCode;
	public int radioStatus;
	public int rank;
	public boolean locked;
	public boolean subscribed;
	public long updateTime;
	public boolean selected;
	public Integer score;
	public int position;
	public boolean archived;
	/**
	 * New items default to Newspaper.
	 */
	public PublicationType type = PublicationType.Newspaper;
	public boolean downloaded;
	/** The user marked the title as a favorite. */
	public boolean favorite;
	/** An issue listed before this one when issues of the title are shown (the latest one). */
	public CatalogItem prependedIssue;
	/** Server metadata of the issue this entry stands for (from get-issue-dates). */
	public String issueMetadata;
	public String issueExtraMetadata;
	/**
	 * Seven positions, each the day's letter in either case or '-', followed by anything; DOTALL
	 * lets the tail include line breaks.
	 */
	public static final Pattern weekdayPattern = Pattern.compile("[Ss-][Mm-][Tt-][Ww-][Tt-][Ff-][Ss-].*", Pattern.DOTALL);
	public String sortTitle;

	/**
	 * Used to strip the combining marks that NFKD decomposition splits off accented letters.
	 */
	public static final Pattern diacriticsPattern = Pattern.compile("[\\p{InCombiningDiacriticalMarks}+]");
	/**
	 * Returns the latest of this item's issue date and those of its issues, or null when all are
	 * null; a null result is replaced by the next candidate even when that one is null too.
	 */
	public Date getLatestIssueDate() {
		Date result = issueDate;
		for (CatalogItem e : issues) {
			Date latest = (result == null || (e.issueDate != null && (e.issueDate.compareTo(result) > 0))) ? e.issueDate : result;
			if (latest != result) {
				result = latest;
			}
		}
		return result;
	}

	@Override
	public String getPreviewUrl() {
		return null;
	}

	@Override
	public Date getIssueDate() {
		return issueDate;
	}

	@Override
	public int getIssueVersion() {
		return issueVersion;
	}

	@Override
	public String getExpungeVersion() {
		return expungeVersion;
	}

	public String getGroupName() {
		return groupName != null ? groupName : "";
	}

	@Override
	public boolean isFree() {
		return free;
	}

	@Override
	public boolean hasSupplements() {
		return supplementCount > 0;
	}

	@Override
	public boolean isSponsored() {
		return false;
	}

	public Period getFrequency() {
		return parseFrequency(schedule);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getSchedule() {
		return schedule;
	}

	/**
	 * Hashes the same two fields equals compares, so equal items share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cid == null) ? 0 : cid.hashCode());
		result = prime * result + ((issueDate == null) ? 0 : issueDate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		CatalogItem other = (CatalogItem) obj;
		// reading the field initialises DateFormats
		SimpleDateFormat dateFormat = DateFormats.DEFAULT_FORMAT;
		return (Objects.equals(issueDate, ((CatalogItem) obj).issueDate) &&
				Objects.equals(cid, other.cid));
	}

	@Override
	public String getCid() {
		return cid;
	}

	@Override
	public String getServiceName() {
		// The inherited timestamp field is used as the service id, as fromIssue sets it.
		Service service = AppComponent2.get().getServiceManager().getService(timestamp);
		return service == null ? null : service.getName();
	}

	/** The id of the service the title is of; -1 when the service is unknown. */
	public long getServiceId() {
		Service service = AppComponent2.get().getServiceManager().getService(timestamp);
		return service == null ? -1 : service.id;
	}

	public String getDisplayCid() {
		return displayCid == null ? cid : displayCid;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/** A supplement of another title. */
	public boolean isSupplement() {
		return hasParent();
	}

	public static boolean isMagazine(PublicationType type) {
		return type == PublicationType.Magazine;
	}

	public boolean hasParent() {
		// A parent cid equal to the item's own cid means no parent; cid must be non-null once
		// parentCid is set.
		if (TextUtils.isEmpty(parentCid)) {
			return false;
		}

		return !cid.equals(parentCid);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The title is followed by one space; an item with an empty title uses Object's default
		// text.
		if (!TextUtils.isEmpty(title)) {
			sb.append(title).append(" ");
		}
		if (sb.length() <= 0) {
			return super.toString();
		} else {
			return sb.toString();
		}
	}

	public String getSortTitle() {
		// Computed once and kept; a leading "The " is dropped case-sensitively, e.g. "The Times"
		// sorts as "Times". It stays null while the title is empty.
		if (sortTitle == null && !TextUtils.isEmpty(title)) {
			sortTitle = title.replaceFirst("^The ", "").trim();
		}
		return sortTitle;
	}

	public String getNormalizedTitle() {
		StringBuilder sb = new StringBuilder();
		// The title must be non-null. Its accent-free form is added only when NFKD changes it, so
		// a plain title adds nothing.
		String normalizedTitle = Normalizer.normalize(title, Normalizer.Form.NFKD);
		if (!title.equals(normalizedTitle)) {
			sb.append(diacriticsPattern.matcher(normalizedTitle).replaceAll(""));
		}
		if (!TextUtils.isEmpty(subtitle)) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			// The subtitle is always added as written, then its accent-free form if that differs,
			// e.g. "Québec" gives "Québec Quebec".
			sb.append(subtitle);
			String normalizedSubtitle = Normalizer.normalize(subtitle, Normalizer.Form.NFKD);
			if (!subtitle.equals(normalizedSubtitle)) {
				sb.append(" ");
				sb.append(diacriticsPattern.matcher(normalizedSubtitle).replaceAll(""));
			}
		}
		return sb.toString();
	}

	@Override
	public boolean isRadioSupported() {
		// All three conditions must hold: code not 1, enabled, and a positive status.
		return radioCode != 1
				&& radioEnabled
				&& radioStatus > 0;
	}

	public int getMaxPageCount() {
		int maxPages = pageCount;
		// Largest page count among this item and its issues.
		for (CatalogItem e : issues) {
			maxPages = Math.max(maxPages, e.pageCount);
		}
		return maxPages;
	}

	public List<CatalogItem> getChildren() {
		// Created lazily so callers can add children to the returned list.
		if (children == null) {
			children = new ArrayList<>();
		}
		return children;
	}

	public List<Service> getServices() {
		// Services from this item and, recursively, all children are merged by name, so duplicates
		// collapse; the list order follows the Hashtable and is not defined.
		Hashtable<String, Service> services = new Hashtable<>();
		Service service = AppComponent2.get().getServiceManager().getService(timestamp);
		if (service != null) {
			services.put(service.getName(), service);
		}
		if (children != null && !children.isEmpty()) {
			for (CatalogItem child : children) {
				List<Service> childServices = child.getServices();
				for (Service s : childServices) {
					services.put(s.getName(), s);
				}
			}
		}
		return new ArrayList<>(services.values());
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// Object.clone gives a shallow copy, so lists, children and other references are
			// shared with the original.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			Timber.e(e);
		}
		return o;
	}
}

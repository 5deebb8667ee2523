/*
 * Holds one article of an issue or feed: its layout boxes, title and caption lines, body text read
 * from a zip, images, comments, ids and display metadata. Articles form a chain through previous
 * and next references. getFamily walks that chain, and most accessors (caption, fallback title,
 * images, body lines, title) read across the whole family and cache inherited values in their own
 * fields. Body text is loaded lazily by loadLines, which also builds a hyphenated variant; the
 * line accessors see no text until it has run. Slug, date and source prefer the ArticleSource and
 * fall back to the Issue.
 */
package app.article.model;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.layout.ArticleSource;
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import app.di2.AppComponent2;
import app.logging.ErrorLogger;
import social.profile.UserProfile;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import comments.Comment;
import app.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import articles.ArticleMedia;
import articles.ArticleParagraph;

public final class Article implements Cloneable
{
    public String alternateTitle;
    
    @Deprecated
    public String legacyTitle;
    /**
     * Null until loadLines runs. It is an empty list after a load with no textPath, and null again
     * after a failed read.
     */
    public List<ArticleText2> bodyLines;
    /**
     * The same lines with soft hyphens inserted. It is the very bodyLines list when the zip has no
     * ".h" entry.
     */
    public List<ArticleText2> bodyLinesHyphenated;
    public String categoryName;
    public String thumbnailUrl;
    public ArrayList extraBoxes;
    public ArrayList blockList;
    public ArrayList<IssueSummary> sectionItems;
    public ArrayList tagList;
    public int pageCount;
    /** How many similar stories the service has for the article. */
    public int overflowCount;
    public boolean hasOverflow;
    public HashSet uniqueIds;
    public ArticleSource source;
    public ArrayList<Article> extraList;
    public ArticleText2 titleLine;
    public ArrayList<Comment> comments;
    public IssueLayout layout;
    public ArticleMetadata metadata;
    public List<String> altIds;
    public Issue issue;
    public IssueLayout rootLayout;
    public IssuePage cover;
    /**
     * Cache for getCaptionLine: the first titleLine with text found across the family.
     */
    public ArticleText2 inheritedTitle;
    public String pageBaseUrl;
    public float scale;
    public String sectionKey;
    /**
     * getImage checks this before leadImage.
     */
    public Article2 photo;
    public String defaultTitle;
    /**
     * Cache for getSummary, which builds it only while it is null.
     */
    public String summaryText;
    public ArticleText2 headline;
    public ArticleText2 subhead;
    public boolean isLead;
    public ArticleText2 fallbackTitleLine;
    /**
     * Cache filled by getFallbackTitle from the family.
     */
    public ArticleText2 fallbackTitle;
    public HomeFeedSection homeSection;
    public ArticleText2 caption;
    /**
     * Cache filled by getCaption from the family.
     */
    public ArticleText2 inheritedCaption;
    public JsonElement jsonData;
    public String textPath;
    public double ratio;
    /**
     * Links to the neighbouring parts of the same story. getFamily follows them and stops at an
     * unresolved article or a repeat.
     */
    public ArticleRef previous;
    public ArticleRef next;
    public SectionHolder pageRef;
    public int pageWidth;
    public int pageHeight;
    public int pageDepth;
    public int order;
    /**
     * Page regions of the article; getBounds unions them.
     */
    public final ArrayList<PageSize> boxes = new ArrayList<>();
    public List<Article2> images = new ArrayList<>();
    public String label = "";
    /**
     * isSpecial reports true for this default value 2.
     */
    public int mode = 2;
    public boolean visible = true;
    /**
     * setIdsFromJson and setIds clear and refill it; hasIds tests whether it has any entry.
     */
    public HashSet<String> ids = new HashSet<>();
    public List<RelatedLink> notes = new ArrayList<>();
    public List<Tag> extras = new ArrayList<>();
    public Restrictions status = new Restrictions();
    /** The article's language, and the language it was written in when it is a translation. */
    public String language;
    public String sourceLanguage;
    /** Where the article comes from (a feed, search, an issue...), for analytics. */
    public String origin;
    /** Only part of the text is loaded; the full text must be fetched first. */
    public boolean isPartial;
    public List<Article> relatedArticles = new ArrayList<>();
    public int commentsCount;
    public int moreArticlesCount;
    /** Changes to this article made offline and not yet sent (comments, votes, collections). */
    public int offlineActionCount;
    public List<String> categories;
    /** The picture shown at the top of the article, when one was chosen. */
    public Article2 leadImage;
    /** Text to highlight in the article (a search term) and how. */
    public String highlightText;
    public int highlightMode;
    /** Shown after the title in a card (the search a result belongs to, a section). */
    public String titleSuffix;
    public List<String> titleTags;
    public List<ArticleMedia> media;
    /** The paragraphs of the text when the service gave them; otherwise built from the lines. */
    public List<ArticleParagraph> paragraphs;
    
    // union of all boxes, or null when there are none
    public static Rect boxesToRect(final List<PageSize> list) {
        Rect union = null;
        if (list != null && !list.isEmpty()) {
            for (final PageSize pageSize : list) {
                if (union == null) {
                    // The first box's Rect becomes the accumulator that later boxes are unioned
                    // into. For example, boxes (0,0,10,10) and (5,5,20,30) give (0,0,20,30).
                    union = pageSize.toRect();
                    continue;
                }
                union.union(pageSize.toRect());
            }
        }
        return union;
    }
    
    /**
     * True only when reading is enabled in the app configuration and comments are not disabled,
     * and the issue is also absent, has no local copy or is not fully downloaded.
     */
    public final boolean needsDownload() {
        if (AppComponent2.get().getAppConfiguration().reading.enabled) {
            final Issue issue = this.issue;
            if ((issue == null || issue.getLocalIssue() == null || !this.issue.getLocalIssue().isFullyDownloaded()) && !this.status.commentsDisabled) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reads the article's text entry from the zip once, dropping blank lines, and caches the
     * result in bodyLines so later calls return at once. The method is synchronized on the
     * instance, and the inner block checks bodyLines again. On any IOException both line lists are
     * reset to null, so a later call tries again.
     */
    public final synchronized void loadLines(final ZipFile zipFile) {
        if (this.bodyLines != null) {
            return;
        }
        synchronized (this) {
            if (this.bodyLines == null) {
                // Set before reading, so an empty textPath still marks the article as loaded with
                // no lines.
                this.bodyLines = new ArrayList<ArticleText2>();
                final String textPath = this.textPath;
                if (textPath == null || textPath.length() == 0) {
                    return;
                }
                try {
                    final ZipEntry textEntry = zipFile.getEntry(this.textPath);
                    if (textEntry == null) {
                        // Thrown so the catch below logs it and clears both lists.
                        throw new IOException("Missing entry " + this.textPath);
                    }
                    final InputStream inputStream = zipFile.getInputStream(textEntry);
                    final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    try {
                        while (true) {
                            final String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            if (!TextUtils.isEmpty(line.trim())) {
                                this.bodyLines.add(new ArticleText2(line));
                            }
                        }
                    }
                    finally {
                        IoUtils.closeQuietly(bufferedReader);
                        IoUtils.closeQuietly(inputStreamReader);
                        IoUtils.closeQuietly(inputStream);
                    }
                    DataInputStream dataInputStream = null;
                    try {
                        final ZipEntry entry = zipFile.getEntry(this.textPath + ".h");
                        if (entry == null) {
                            // Without hyphenation data, both fields share one list.
                            this.bodyLinesHyphenated = this.bodyLines;
                            return;
                        }
                        // Rebuilds the text as lines joined by CRLF, which is the string the
                        // offsets index into. Lines dropped as blank above are not part of it.
                        final StringBuilder sb = new StringBuilder();
                        for (final ArticleText2 articleText : this.bodyLines) {
                            sb.append(articleText);
                            sb.append("\r\n");
                        }
                        final String string = sb.toString();
                        dataInputStream = new DataInputStream(new BufferedInputStream(zipFile.getInputStream(entry)));
                        // the ".h" entry holds little-endian offsets where soft hyphens are inserted
                        final long n = entry.getSize() / 2L;
                        final StringBuilder sb2 = new StringBuilder();
                        int a = 0;
                        for (int i = 0; i < n; ++i) {
                            // Offsets are read as unsigned 16-bit values, from 0 to 65535.
                            final int n2 = Short.reverseBytes(dataInputStream.readShort()) & 0xFFFF;
                            // An offset below the previous one or past the end is skipped, and a
                            // repeat of the same offset adds a second soft hyphen. For example,
                            // offsets 3, 2, 7 on "abcdefgh" give "abc", "defg" and "h" joined by
                            // soft hyphens.
                            if (n2 >= a && n2 <= string.length()) {
                                sb2.append(string.substring(a, n2));
                                sb2.append('\u00ad');
                                a = n2;
                            }
                        }
                        // Keeps the tail after the last offset used.
                        if (a < string.length()) {
                            sb2.append(string.substring(a));
                        }
                        BufferedReader hyphenatedReader = null;
                        try {
                            this.bodyLinesHyphenated = new ArrayList<ArticleText2>();
                            // The hyphenated text is split back into non-blank lines the same way
                            // the plain text was.
                            hyphenatedReader = new BufferedReader(new StringReader(sb2.toString()));
                            while (true) {
                                final String line2 = hyphenatedReader.readLine();
                                if (line2 == null) {
                                    break;
                                }
                                if (!TextUtils.isEmpty(line2.trim())) {
                                    this.bodyLinesHyphenated.add(new ArticleText2(line2));
                                }
                            }
                        }
                        finally {
                            IoUtils.closeQuietly(hyphenatedReader);
                        }
                    }
                    finally {
                        IoUtils.closeQuietly(dataInputStream);
                    }
                }
                catch (IOException ex) {
                    ErrorLogger.log(ex);
                    // Clearing both lists lets a later call retry, because the early return skips
                    // only a non-null bodyLines.
                    this.bodyLines = null;
                    this.bodyLinesHyphenated = null;
                }
            }
        }
    }
    
    /**
     * Replaces ids with the "id" string of each array element. An element that is not an object,
     * or that has no "id", makes Gson or the call chain throw after ids has already been cleared.
     */
    public final void setIdsFromJson(final JsonArray jsonArray) {
        this.ids.clear();
        for (final JsonElement element : jsonArray) {
            this.ids.add(element.getAsJsonObject().get("id").getAsString());
        }
    }
    
    public final void setIds(final List<Collection> list) {
        this.ids.clear();
        for (final Collection collectionInfo : list) {
            this.ids.add(collectionInfo.id);
        }
    }
    
    /**
     * Also passes the section to each entry of sectionItems; an entry that is not an IssueSummary
     * makes the cast throw.
     */
    public final void setHomeSection(final HomeFeedSection homeSection) {
        this.homeSection = homeSection;
        final ArrayList items = this.sectionItems;
        if (items != null) {
            for (final Object item : items) {
                ((IssueSummary) item).setSection(homeSection);
            }
        }
    }
    
    public final void setPageSize(final int pageWidth, final int pageHeight, final int pageDepth) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.pageDepth = pageDepth;
    }
    
    /**
     * Returns this article together with its chain. With b, earlier articles are put in front so
     * the list stays in reading order; with b2, later ones are appended. Each walk stops at a null
     * link, an unresolved article, or one already in the list, so a cycle A→B→A stops after B.
     */
    public final List<Article> getFamily(final boolean b, final boolean b2) {
        final ArrayList<Article> list = new ArrayList<Article>();
        list.add(this);
        if (b) {
            Article article = this;
            ArticleRef previous;
            while ((previous = article.previous) != null) {
                article = previous.findArticle();
                if (article == null || list.contains(article)) {
                    break;
                }
                list.add(0, article);
            }
        }
        if (b2) {
            Article article = this;
            ArticleRef next;
            while ((next = article.next) != null) {
                article = next.findArticle();
                if (article == null || list.contains(article)) {
                    break;
                }
                list.add(article);
            }
        }
        return list;
    }
    
    /**
     * Shallow copy through Object.clone: lists, sets and referenced objects are shared with the
     * original, so changing boxes or ids through one shows in the other.
     */
    public final Article copy() {
        Article article = null;
        try {
            article = (Article)super.clone();
            return article;
        }
        catch (CloneNotSupportedException ex) {
            ErrorLogger.log(ex);
            return article;
        }
    }
    
    @Override
    public final Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }
    
    /**
     * Returns its own caption when that has text. Otherwise it returns the first family member's
     * caption with text and caches it in inheritedCaption, which later calls return without
     * walking the family. When no member has one, null is returned and the walk repeats on the
     * next call.
     */
    public final ArticleText2 getCaption() {
        if (this.caption == null || TextUtils.isEmpty(this.caption.text)) {
            if (this.inheritedCaption == null) {
                for (final Article next : this.getFamily(true, true)) {
                    if (next.caption != null && !TextUtils.isEmpty(next.caption.text)) {
                        this.inheritedCaption = next.caption;
                        return this.inheritedCaption;
                    }
                }
            }
            return this.inheritedCaption;
        }
        return this.caption;
    }
    
    /**
     * Union of the article boxes, grown by the title line's boxes when includeTitle is set; null
     * when neither has any box.
     */
    public final Rect getBounds(final boolean includeTitle) {
        Rect rect = boxesToRect(this.boxes);
        if (includeTitle) {
            final ArticleText2 titleLine = this.titleLine;
            if (titleLine != null) {
                final Rect titleRect = boxesToRect(titleLine.lines);
                if (rect == null) {
                    rect = titleRect;
                }
                else if (titleRect != null) {
                    rect.union(titleRect);
                }
            }
        }
        return rect;
    }
    
    /**
     * Display id of the family's first article, the earliest one in the previous chain.
     */
    public final String getDisplayTitle() {
        final Article first = this.getFamily(true, true).get(0);
        if (first != null) {
            return first.getDisplayId();
        }
        return this.getDisplayId();
    }
    
    /**
     * The same lookup and caching as getCaption, reading fallbackTitleLine and caching in
     * fallbackTitle.
     */
    public final ArticleText2 getFallbackTitle() {
        if (this.fallbackTitleLine == null || TextUtils.isEmpty(this.fallbackTitleLine.text)) {
            if (this.fallbackTitle == null) {
                for (final Article next : this.getFamily(true, true)) {
                    if (next.fallbackTitleLine != null && !TextUtils.isEmpty(next.fallbackTitleLine.text)) {
                        this.fallbackTitle = next.fallbackTitleLine;
                        return this.fallbackTitle;
                    }
                }
            }
            return this.fallbackTitle;
        }
        return this.fallbackTitleLine;
    }
    
    public final String getSectionName() {
        final HomeFeedSection homeSection = this.homeSection;
        return homeSection != null ? homeSection.name : null;
    }
    
    /**
     * Images of the whole family in reading order, skipping null images and those without a
     * layoutRect.
     */
    public final List<Article2> collectImages() {
        final ArrayList<Article2> list = new ArrayList<Article2>();
        for (final Article next : this.getFamily(true, true)) {
            if (next.images == null || next.images.isEmpty()) {
                continue;
            }
            for (final Article2 image : next.images) {
                if (image == null || image.layoutRect == null) {
                    continue;
                }
                list.add(image);
            }
        }
        return list;
    }
    
    /**
     * Joins non-empty lines of this article and the following ones, each ended by a newline, until
     * the text reaches 700 characters. The line that crosses the limit is kept whole, so lines of
     * 600 and 300 characters give 902. Called before loadLines, it caches an empty summary, which
     * then stays.
     */
    public final String getSummary() {
        if (this.summaryText == null) {
            int i = 0;
            final List<String> lines = this.collectLines(false, true, false);
            final StringBuilder sb = new StringBuilder();
            while (sb.length() < 700) {
                if (i >= lines.size()) {
                    break;
                }
                final String s = lines.get(i);
                if (!s.isEmpty()) {
                    sb.append(s);
                    sb.append("\n");
                }
                ++i;
            }
            this.summaryText = sb.toString();
        }
        return this.summaryText;
    }
    
    /**
     * First comment whose author is followed, or null; comments with no author are passed over.
     */
    public final Comment findSelectedPage() {
        final ArrayList<Comment> comments = this.comments;
        if (comments != null) {
            for (final Comment comment : comments) {
                final UserProfile author = comment.author;
                if (author != null && author.followed) {
                    return comment;
                }
            }
        }
        return null;
    }
    
    /**
     * defaultTitle of the first family member marked isLead, or else of the earliest member.
     */
    public final String getTitle() {
        final List<Article> family = this.getFamily(true, true);
        for (final Article next : family) {
            if (next.isLead) {
                return next.defaultTitle;
            }
        }
        return family.get(0).defaultTitle;
    }
    
    /** The article's slug: its source or issue, date and title (see buildSlug). */
    public final String getSlug() {
        return buildSlug();
    }

    /** Names of the reader's collections that hold the article. */
    public List<String> collections = new ArrayList<>();
    public List<String> mCollectionNames;

    /**
     * Builds "creator/yyyyMMdd/" from source, or else "issue name/date/" from issue, then appends
     * the titleLine text and cuts the result to 100 characters. An exception while formatting is
     * logged and leaves the prefix empty; with no source or issue and title "Rain", the slug is
     * "Rain".
     */
    public final String buildSlug() {
        String format = "";
        try {
            final ArticleSource source = this.source;
            if (source != null) {
                format = String.format("%s/%s/", source.getCreatorName(), this.source.formatCreated("yyyyMMdd", Locale.US));
            }
            else {
                final Issue issue = this.issue;
                if (issue != null) {
                    format = String.format("%s/%s/", issue.getDisplayName(), this.issue.getDateString());
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex, "Article slug");
        }
        final String s2 = format + (this.titleLine != null ? this.titleLine.text : "");
        if (s2.length() > 100) {
            return s2.substring(0, 100);
        }
        return s2;
    }
    
    /**
     * The same source-then-issue preference as buildSlug; empty when neither is set.
     */
    public final String getDate() {
        final ArticleSource source = this.source;
        String d;
        if (source != null) {
            d = source.formatCreated("yyyyMMdd", Locale.US);
        }
        else {
            final Issue issue = this.issue;
            d = issue != null ? issue.getDateString() : "";
        }
        return d;
    }
    
    /**
     * Creator name from source, or else the issue's display name; empty when neither is set.
     */
    public final String getSource() {
        final ArticleSource source = this.source;
        String a;
        if (source != null) {
            a = source.getCreatorName();
        }
        else {
            final Issue issue = this.issue;
            a = issue != null ? issue.getDisplayName() : "";
        }
        return a;
    }
    
    /**
     * Plain body lines of the whole family in reading order; members not yet loaded add nothing.
     */
    public final List<ArticleText2> collectBodyLines() {
        final ArrayList<ArticleText2> list = new ArrayList<ArticleText2>();
        for (final Article next : this.getFamily(true, true)) {
            final List<ArticleText2> bodyLines = next.bodyLines;
            if (bodyLines != null) {
                list.addAll(bodyLines);
            }
        }
        return list;
    }
    
    /**
     * Texts of the family's lines. b and b2 choose whether earlier and later articles are
     * included, and b3 prefers a member's hyphenated lines, falling back to its plain ones when it
     * has none.
     */
    public final List<String> collectLines(final boolean b, final boolean b2, final boolean b3) {
        final ArrayList<String> list = new ArrayList<String>();
        for (final Article next : this.getFamily(b, b2)) {
            List<ArticleText2> list2;
            if (!b3 || next.bodyLinesHyphenated == null) {
                list2 = next.bodyLines;
            }
            else {
                list2 = next.bodyLinesHyphenated;
            }
            if (list2 == null) {
                continue;
            }
            for (final ArticleText2 articleText : list2) {
                list.add(articleText.text);
            }
        }
        return list;
    }
    
    /**
     * Returns its own titleLine when that has text. Otherwise, b asks for the family lookup cached
     * in inheritedTitle; without b, the empty or null titleLine itself is returned.
     */
    public final ArticleText2 getCaptionLine(final boolean b) {
        if (this.titleLine == null || TextUtils.isEmpty(this.titleLine.text)) {
            if (b) {
                if (this.inheritedTitle == null) {
                    for (final Article next : this.getFamily(true, true)) {
                        if (next.titleLine != null && !TextUtils.isEmpty(next.titleLine.text)) {
                            this.inheritedTitle = next.titleLine;
                            return this.inheritedTitle;
                        }
                    }
                }
                return this.inheritedTitle;
            }
        }
        return this.titleLine;
    }
    
    public final boolean isSpecial() {
        return this.mode == 2;
    }
    
    /** The article's id at the service (its display id), as comments name it. */
    public final String getId() {
        return getDisplayId();
    }

    /** The id of the article's issue, or null when it has none. */
    public final String getIssueId() {
        return issue != null ? issue.issueId : null;
    }

    /**
     * alternateTitle when it is non-empty, or else defaultTitle; getId and getAnalyticsId return
     * the same value.
     */
    public final String getDisplayId() {
        if (!TextUtils.isEmpty(this.alternateTitle)) {
            return this.alternateTitle;
        }
        return this.defaultTitle;
    }
    
    public final List<String> getAllLines() {
        return this.collectLines(true, true, false);
    }
    
    /**
     * When no paragraphs were given, builds body paragraphs from the family's non-empty lines.
     * That list is not stored, so each call makes a new one.
     */
    public final List<ArticleParagraph> getParagraphs() {
        if (paragraphs != null) {
            return paragraphs;
        }
        final ArrayList<ArticleParagraph> list = new ArrayList<ArticleParagraph>();
        for (final ArticleText2 line : this.collectBodyLines()) {
            if (line != null && !TextUtils.isEmpty(line.text)) {
                list.add(new ArticleParagraph(ArticleParagraph.TYPE_BODY, line.text));
            }
        }
        return list;
    }

    /** The lead picture when one was chosen, else (with [any]) the first picture of the article. */
    public final Article2 getImage(final boolean any) {
        // photo takes precedence over leadImage and over the family's images.
        if (photo != null) {
            return photo;
        }
        if (leadImage != null) {
            return leadImage;
        }
        if (any) {
            final List<Article2> images = collectImages();
            return images.isEmpty() ? null : images.get(0);
        }
        return null;
    }

    public final boolean hasFullText() {
        return !isPartial;
    }

    public final boolean isCommentingEnabled() {
        return !status.commentsDisabled;
    }

    public final String getAnalyticsId() {
        return getDisplayId();
    }

    public final boolean hasIds() {
        return this.ids.size() > 0;
    }
}

/*
 * Builds a library item from an issue folder on disk. The constructor reads the folder's XML index
 * with SAX listeners that fill in the fields, then derives the page position and sets the item's
 * flags. The file accessors derive every content path from the issue directory and the version,
 * and loadArticles loads and caches the layout off the calling thread.
 */
package app.library3;

import timber.log.Timber;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

import app.article.model.FieldTextListener;
import app.article.model.IssueLayout;
import app.ui.MutableRef;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.Callable;

/**
 * A MyLibraryItem read from local files. Its metadata comes from queue/<version>.xml under the issue
 * directory.
 */
public final class IssueDetails extends MyLibraryItem
{
    /** The password of the folder's issue, set by whoever opens it. */
    public String password;

    public IssueDetails(String id, long version)
    {
        super();
        cacheRoot = new File(id);
        downloadRequestId = version;
        stateBits.set(flagMask);
        // This runs before the index is read, so the parse below sees the folder after
        // removeInvalidFiles.
        removeInvalidFiles();
        // Example: version 42 reads queue/42.xml under the issue directory, and the XML's root
        // element must be named m42 or no listener fires.
        File index = new File(getIssueDir(true), "queue/" + downloadRequestId + ".xml");
        try(InputStream indexStream = new FileInputStream(index))
        {
            RootElement root = new RootElement("m" + downloadRequestId);
            root.getChild("issue-id").setEndTextElementListener(new OutputEndListener(this, 1));
            root.getChild("title").setEndTextElementListener(new IssueTitleListener(this));
            root.getChild("enable-smart").setEndTextElementListener(new FlagEndListener(this, 1));
            root.getChild("parent-name").setEndTextElementListener(new ConfigTextListener(this, 1));
            root.getChild("country").setEndTextElementListener(new StrippedTextListener(this, 1));
            root.getChild("language").setEndTextElementListener(new FieldTextListener(this, 2));
            root.getChild("smartflow-disabled").setEndTextElementListener(new BooleanEndListener(this, 1));
            root.getChild("Certificate").setEndTextElementListener(new IntTextListener(this, 1));
            root.getChild("EncryptionType").setEndTextElementListener(new IntegerEndListener(this, 1));
            Element doc = root.getChild("DocumentInfo");
            doc.getChild("IsRightToLeft").setEndTextElementListener(new TrueStringListener(this, 1));
            // The page count starts at 0, and whatever value the Page handler leaves becomes
            // position once parsing ends.
            MutableRef<Integer> pcount = new MutableRef<>(0);
            doc.getChild("Pages").getChild("Page").setEndTextElementListener(new TextElementHandler(pcount, 1));
            Xml.parse(indexStream, Xml.Encoding.UTF_8, root.getContentHandler());
            position = pcount.value;
            sourceType = 1;
            // These flags, sourceType and radioMode are set only when parsing does not throw. A
            // missing or malformed index leaves them at their defaults, while fields parsed before
            // the failure keep their values.
            isBookmarked = isOpened = isMarked = hideComments = isSubscribed = isLocked =
            isFavorite = isNew = isRead = isSaved = isPurchased = isShared = isHidden = isPinned = 
            isStarred = hideReactions = true;
            radioMode = 1;
        }
        catch(SAXException | IOException e)
        {
            // A missing index file arrives here as an IOException, so construction never fails
            // because of it.
            Timber.e(e);
        }
    }

    @Override
    public final File getPdfFile()
    {
        // Example: version 42 gives issues/42/42.pdn under the issue directory; the layout and
        // pages files sit in the same folder.
        return new File(getIssueDir(true), "issues/" + downloadRequestId + "/" + downloadRequestId + ".pdn");
    }

    @Override
    public final File getLayoutFile()
    {
        return new File(getIssueDir(true), "issues/" + downloadRequestId + "/layout");
    }

    @Override
    public final File getPagesFile()
    {
        return new File(getIssueDir(true), "issues/" + downloadRequestId + "/pages");
    }

    @Override
    public final Single<IssueLayout> loadArticles(boolean isRefresh)
    {
        // The callable reuses the cached layout unless isRefresh is set, and runs on the
        // computation scheduler rather than the caller's thread.
        return Single.fromCallable((Callable<IssueLayout>) new LoadIssueArticlesCallable(this, isRefresh)).subscribeOn(Schedulers.computation());
    }

}

/*
 * Acts as one RxJava consumer whose kind picks both the payload type and what the accepted value
 * means. Kind 0 takes a Boolean and, for a MyLibraryItemDownloader, decides under the activeTasks
 * lock which cache downloads to keep, drop or add, then starts every task left in activeTasks.
 * Kind 1 takes a LoginEvent and fetches that service's collections into the CollectionsRepository.
 * Any other kind takes a Throwable, logs it, shows a network error toast and closes loading on a
 * HomeFeedAdapter. A payload or value of the wrong type for the kind fails with
 * ClassCastException.
 */
package app.library3;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import timber.log.Timber;
import android.widget.Toast;

import com.evsanor.globe2go.android.R;

import app.calendar.MixedConsumer;
import app.api.CollectionsApi;
import app.collections3.CollectionsRepository;
import app.di2.AppComponent2;
import app.homefeed.HomeFeedAdapter;
import app.reader.toolbar.LoginEvent;
import app.ui.NetworkUtils;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.evsanor.pressreader.android.newspaperview.ThrowableLogConsumer;

public final class TaskEventConsumer implements Consumer {
    /**
     * 0 and 1 select their branches; every other value, negative ones included, selects the home
     * feed error branch.
     */
    public final int kind;
    public final Object payload;

    public TaskEventConsumer(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                MyLibraryItemDownloader myLibraryItemDownloader = (MyLibraryItemDownloader) payload;
                // A false value falls through to the return at the end of this case with nothing
                // changed; a null value fails when unboxed.
                Boolean flag = (Boolean) value;
                Objects.requireNonNull(myLibraryItemDownloader);
                if (flag.booleanValue()) {
                    // With item flag bit 4 clear, the widget and cover are requested before the
                    // offline check, so offline items get them too.
                    if ((myLibraryItemDownloader.getItemFlags() & 4) == 0) {
                        myLibraryItemDownloader.requestWidget();
                        myLibraryItemDownloader.loadCover();
                    }
                    MyLibraryItem libraryItem = myLibraryItemDownloader.item;
                    // Offline items stop after that step: no cache task is touched or started.
                    if (libraryItem.isOffline) {
                        return;
                    }
                    // Caches are scheduled only when the item is processing or
                    // isConnectedWithoutWifi returns false; otherwise the call returns with no
                    // change.
                    if (libraryItem.isProcessing || !NetworkUtils.isConnectedWithoutWifi()) {
                        // Every add, every remove and the start loop below run while holding
                        // activeTasks, so other code locking the same object cannot change the
                        // task set between them.
                        synchronized (myLibraryItemDownloader.activeTasks) {
                            // Example: flags hold 8 and smart is enabled, so the cover task is
                            // removed, state bit 1024 is set and progress is pushed again with the
                            // second argument true; with flags 0 and no cover URLs the next branch
                            // runs instead.
                            if ((myLibraryItemDownloader.getItemFlags() & 8) != 0 || !myLibraryItemDownloader.item.enableSmart) {
                                myLibraryItemDownloader.removeTask(myLibraryItemDownloader.coverCache);
                                myLibraryItemDownloader.item.changeStateBits(1024);
                                myLibraryItemDownloader.item.updateDownloadState();
                                myLibraryItemDownloader.item.setProgress(myLibraryItemDownloader.getProgress(), true);
                            } else if (myLibraryItemDownloader.coverCache.urls.isEmpty()) {
                                myLibraryItemDownloader.removeTask(myLibraryItemDownloader.coverCache);
                                // When there are no cover URLs, a layout file is written only if
                                // absent, as a zip with one empty LOG entry; a write failure is
                                // only logged and state bit 8 is still set.
                                File layoutFile = myLibraryItemDownloader.item.getLayoutFile();
                                if (!layoutFile.exists()) {
                                    try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(layoutFile))) {
                                        zipOutputStream.putNextEntry(new ZipEntry("LOG"));
                                        zipOutputStream.closeEntry();
                                        zipOutputStream.flush();
                                        zipOutputStream.close();
                                    } catch (IOException e) {
                                        Timber.e(e);
                                    }
                                }
                                myLibraryItemDownloader.item.changeStateBits(8);
                                myLibraryItemDownloader.item.updateDownloadState();
                            } else if (!myLibraryItemDownloader.activeTasks.contains(myLibraryItemDownloader.coverCache)) {
                                myLibraryItemDownloader.activeTasks.add(myLibraryItemDownloader.coverCache);
                            }
                            // The document cache follows the cover pattern with bit 512: dropped
                            // when bit 512 is set or smart is off, queued when it has URLs,
                            // otherwise dropped and marked with state bit 512.
                            if ((myLibraryItemDownloader.getItemFlags() & 512) != 0 || !myLibraryItemDownloader.item.enableSmart) {
                                myLibraryItemDownloader.removeTask(myLibraryItemDownloader.documentCache);
                            } else if (!myLibraryItemDownloader.documentCache.urls.isEmpty()) {
                                if (!myLibraryItemDownloader.activeTasks.contains(myLibraryItemDownloader.documentCache)) {
                                    myLibraryItemDownloader.activeTasks.add(myLibraryItemDownloader.documentCache);
                                }
                            } else {
                                myLibraryItemDownloader.removeTask(myLibraryItemDownloader.documentCache);
                                myLibraryItemDownloader.item.changeStateBits(512);
                                myLibraryItemDownloader.item.updateDownloadState();
                            }
                            // Small page (bit 2048) and content (bit 16) caches with no URLs only
                            // lose their task and set no bit.
                            if ((myLibraryItemDownloader.getItemFlags() & 2048) != 0 || myLibraryItemDownloader.thumbnailCache.urls.isEmpty()) {
                                myLibraryItemDownloader.removeTask(myLibraryItemDownloader.thumbnailCache);
                            } else if (!myLibraryItemDownloader.activeTasks.contains(myLibraryItemDownloader.thumbnailCache)) {
                                myLibraryItemDownloader.activeTasks.add(myLibraryItemDownloader.thumbnailCache);
                            }
                            if ((myLibraryItemDownloader.getItemFlags() & 16) != 0 || myLibraryItemDownloader.contentCache.urls.isEmpty()) {
                                myLibraryItemDownloader.removeTask(myLibraryItemDownloader.contentCache);
                            } else if (!myLibraryItemDownloader.activeTasks.contains(myLibraryItemDownloader.contentCache)) {
                                myLibraryItemDownloader.activeTasks.add(myLibraryItemDownloader.contentCache);
                            }
                            // Only one of statsCache (bit 128) or the zoom cache (bit 32) is checked,
                            // depending on PDF support. The other keeps whatever state it already
                            // has in activeTasks.
                            if (PdfDocument.isPDFSupported()) {
                                if ((myLibraryItemDownloader.getItemFlags() & 128) != 0 || myLibraryItemDownloader.statsCache.urls.isEmpty()) {
                                    myLibraryItemDownloader.removeTask(myLibraryItemDownloader.statsCache);
                                } else if (!myLibraryItemDownloader.activeTasks.contains(myLibraryItemDownloader.statsCache)) {
                                    myLibraryItemDownloader.activeTasks.add(myLibraryItemDownloader.statsCache);
                                }
                            } else if ((myLibraryItemDownloader.getItemFlags() & 32) != 0 || myLibraryItemDownloader.layoutCache.urls.isEmpty()) {
                                myLibraryItemDownloader.removeTask(myLibraryItemDownloader.layoutCache);
                            } else if (!myLibraryItemDownloader.activeTasks.contains(myLibraryItemDownloader.layoutCache)) {
                                myLibraryItemDownloader.activeTasks.add(myLibraryItemDownloader.layoutCache);
                            }
                            // Every task now in activeTasks is started, including ones queued by
                            // earlier calls and not removed above.
                            Iterator<MyLibraryItemDownloader.CacheDownloader> it = myLibraryItemDownloader.activeTasks.iterator();
                            while (it.hasNext()) {
                                it.next().startRequest();
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Kind 1: the value is a LoginEvent, and collections are requested for its
                // service.
                CollectionsRepository collectionsRepository = (CollectionsRepository) payload;
                LoginEvent loginEvent = (LoginEvent) value;
                Objects.requireNonNull(collectionsRepository);
                // The collections for the login event's service are passed through a MixedConsumer
                // built from the repository and 3. ThrowableLogConsumer.INSTANCE is given to c
                // alongside the other argument.
                Single collections = CollectionsApi.getCollections(loginEvent.service).doOnSuccess(new MixedConsumer(collectionsRepository, 3));
                // The empty success consumer ignores the emitted value, errors go to
                // ThrowableLogConsumer, and the returned Disposable is not kept.
                collections.subscribe(Functions.emptyConsumer(), ThrowableLogConsumer.INSTANCE);
                return;
            default:
                // Default kind: the value is a Throwable from a home feed load.
                HomeFeedAdapter homeFeedAdapter = (HomeFeedAdapter) payload;
                Throwable error = (Throwable) value;
                Objects.requireNonNull(homeFeedAdapter);
                Timber.e(error);
                // The toast text is the app context's error_network_error string, shown for a
                // short duration.
                Toast.makeText(AppComponent2.get().getAppContext(), AppComponent2.get().getAppContext().getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
                // suppressLoading is true only while the loading item is dismissed; it is already
                // false when the end item is added.
                homeFeedAdapter.suppressLoading = true;
                homeFeedAdapter.dismissLoadingItem();
                homeFeedAdapter.suppressLoading = false;
                homeFeedAdapter.addEndItem();
                homeFeedAdapter.suppressLoading = false;
                // onLoadStart is cleared before it runs, so it runs at most once per assignment
                // even if running it reenters this path; onLoadEnd stays set and runs on every
                // error.
                Runnable onLoadStart = homeFeedAdapter.onLoadStart;
                if (onLoadStart != null) {
                    homeFeedAdapter.onLoadStart = null;
                    onLoadStart.run();
                }
                Runnable onLoadEnd = homeFeedAdapter.onLoadEnd;
                if (onLoadEnd != null) {
                    onLoadEnd.run();
                    return;
                }
                return;
        }
    }
}

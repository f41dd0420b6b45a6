/*
 * Builds the list of files to share and reports the outcome to a TransferStateHandler, with
 * message 0 for failure and 1 for success. Entries come from the content provider for non-normal
 * share types, or from the given list for normal shares, and each gets a running fileIndex. Folder
 * and album flags are written to the session. A parallel pass of UriFileGenerator then fills one
 * GenerationInfo per entry and sums the sizes. On success, a UriResolveTask over those infos is
 * wrapped, connected once and stored in session.cache before message 1 is sent.
 */
package app.transfer5;

import kotlin.jvm.internal.Intrinsics;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import app.connection.FileManager;
import app.connection.GenerationInfo;
import app.connection.UriFileGenerator;
import app.connection.UriResolveTask;
import app.filetype.SharedFilesUris;
import app.fileshare2.ShareFileInfo;
import app.format.StringFormat;
import app.solsalix.StringHelpers;
import logging.LoggerFactory;
import app.util.ExecutorFactory;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;
import com.samsung.android.dalvovex.api.TransferType;
import upnp.server.ConsumerDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import y2.A_2;
import y2.B_2;
import y2.C_2;
import y2.E_2;
import y2.y_2;

/* Builds the file list for a share and reports the result to the TransferStateHandler. */
public final class UriListGenerator implements Runnable {
    public final FileManager session;
    public final String shareId;
    public final List uriList;
    public final TransferType transferType;
    public final String label;
    public final TransferStateHandler resultHandler;

    public UriListGenerator(FileManager session, String shareId,
                            List uriList, TransferType transferType,
                            String label, TransferStateHandler resultHandler) {
        this.session = session;
        this.shareId = shareId;
        this.uriList = uriList;
        this.transferType = transferType;
        this.label = label;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void run() {
        FileManager session = this.session;
        String shareId = this.shareId;
        Intrinsics.checkNotNullParameter(shareId, "shareId");
        List uriList = this.uriList;
        Intrinsics.checkNotNullParameter(uriList, "uriList");
        TransferType transferType = this.transferType;
        Intrinsics.checkNotNullParameter(transferType, "transferType");
        Handler resultHandler = this.resultHandler;
        Intrinsics.checkNotNullParameter(resultHandler, "resultHandler");
        TransferType unlimited = TransferType.UNLIMITED_SHARE;
        TransferType nonUnlimited2 = TransferType.NORMAL_SHARE;
        List contentProviderUris;
        // Shares other than normal ones read their uris from the Quick Share content provider
        if (nonUnlimited2 != transferType) {
            AppLogger quickShareLog = SharedFilesUris.log;
            Context context = session.context;
            ArrayList arrayList = new ArrayList<>();
            long startTimeMs = System.currentTimeMillis();
            // The share id is passed only as a selection argument, with a null selection, to the
            // files uri with id 1 appended.
            String[] selectionArgs = {shareId};
            try {
                ContentResolver resolver = context.getContentResolver();
                Uri shareUri = ContentUris.withAppendedId(SharedFilesUris.filesUri, 1L);
                Cursor cursor = resolver.query(shareUri, null, null, selectionArgs, null, null);
                Throwable failure = null;
                try {
                    // A null cursor or an empty result leaves the list empty, which later leads to
                    // message 0.
                    if (cursor != null && cursor.moveToFirst()) {
                        quickShareLog.info("getUrisFromQuickShare", "share list count: " + cursor.getCount());
                        // Only the four types handled below add rows. Any other non-normal type
                        // keeps the list empty and ends with message 0.
                        int i = 0;

                        while (true) {
                            // getColumnIndexOrThrow throws IllegalArgumentException if the uri or
                            // name column is missing. The outer catch logs it, and the rows added
                            // so far are kept.
                            Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("uri")));
                            String albumName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                            if (TransferType.MYFILES_UNLIMITED_SHARE == transferType) {
                                Uri uri1;
                                if (uri.getScheme() == null) {
                                    uri1 = Uri.fromFile(new File(uri.toString()));
                                } else {
                                    uri1 = uri;
                                }
                                Object TAG = ShareFileInfo.LOG;
                                Intrinsics.checkNotNull(uri1);
                                ShareFileInfo uriPair = new ShareFileInfo(uri1);
                                // My Files entries are always marked as folder entries under
                                // label, even when label is null or empty.
                                uriPair.isFolder = true;
                                uriPair.isAlbumShare = false;
                                uriPair.parentFolderName = label;
                                uriPair.fileIndex = i;
                                arrayList.add(uriPair);
                                ++i;
                            } else if (unlimited == transferType || TransferType.GALLERY_UNLIMITED_SHARE == transferType) {
                                Object TAG = ShareFileInfo.LOG;
                                Intrinsics.checkNotNull(uri);
                                ShareFileInfo uriPair = new ShareFileInfo(uri);
                                uriPair.fileIndex = i;
                                // Here the folder marking depends on label: with a null or empty
                                // label the entry stays as ShareFileInfo built it.
                                if (label != null && label.length() != 0) {
                                    uriPair.isFolder = true;
                                    uriPair.isAlbumShare = false;
                                    uriPair.parentFolderName = label;
                                }
                                arrayList.add(uriPair);
                                ++i;
                            } else if (TransferType.GALLERY_ALBUM_SHARE == transferType) {
                                // A null album name is only logged; the entry is still added, with
                                // a null folderName.
                                if (albumName == null) {
                                    quickShareLog.error("getUrisFromQuickShare", "album name is null for " + transferType.name() + " this should not happen !! - quickshare content provider issue");
                                }

                                Object TAG = ShareFileInfo.LOG;
                                Intrinsics.checkNotNull(uri);
                                ShareFileInfo uriPair = new ShareFileInfo(uri);
                                uriPair.isFolder = true;
                                uriPair.folderName = albumName;
                                uriPair.fileIndex = i;
                                arrayList.add(uriPair);
                                ++i;
                            }
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    failure = throwable;
                    // The throwable is kept for the finally call and rethrown. An Exception then
                    // reaches the outer catch, while other throwables propagate out of run.
                    throw throwable;
                } finally {
                    P0.a_2.i(cursor, failure);
                }
            } catch (Exception exception) {
                // Provider failures do not abort the run: the list built so far is used, and an
                // empty one ends in message 0.
                StringHelpers.logError("getUris: error=", exception.getMessage(), quickShareLog, "getUrisFromQuickShare");
            }

            long endTimeMs = System.currentTimeMillis();
            quickShareLog.verbose("getUrisFromQuickShare", StringFormat.concat(endTimeMs - startTimeMs, "it took ", " ms"));

            contentProviderUris = arrayList;
        } else {
            // Normal shares reuse the caller's list and overwrite the fileIndex of each element in
            // place, from 0 to n-1; every element must be a ShareFileInfo.
            contentProviderUris = uriList;
            Iterator iterator = uriList.iterator();
            int shareCount = 0;

            while (iterator.hasNext()) {
                ((ShareFileInfo) iterator.next()).fileIndex = shareCount;
                shareCount++;
            }
        }

        if (contentProviderUris.isEmpty()) {
            // The failure message is sent before the log line, and nothing is written to the
            // session on this path.
            resultHandler.sendEmptyMessage(0);
            StringFormat.logConcat("uri list in null or empty on ", transferType.name(), " event - this should not happen", FileManager.logger,
                    "generateFileList");
        } else {
            boolean isAlbumShare = false;
            if (!contentProviderUris.isEmpty()) {
                Iterator iterator = contentProviderUris.iterator();
                while (iterator.hasNext()) {
                    ShareFileInfo pair = (ShareFileInfo) iterator.next();
                    if (pair.isAlbumShare) {
                        isAlbumShare = true;
                        break;
                    }
                }
            }
            // debugEnabled becomes true if any entry is an album share, and isCopyPending below
            // becomes true if any entry is a folder. TransferStateHandler passes both on to
            // UriListGenerationTask.
            session.debugEnabled = isAlbumShare ? true : false;
            boolean isFolder = false;
            if (!contentProviderUris.isEmpty()) {
                Iterator it2 = contentProviderUris.iterator();
                while (it2.hasNext()) {
                    ShareFileInfo pair = (ShareFileInfo) it2.next();
                    if (pair.isFolder) {
                        isFolder = true;
                        break;
                    }
                }
            }
            session.isCopyPending = isFolder ? true : false;

            // These are atomics because the parallel stream below updates them from several
            // threads at once.
            AtomicBoolean hasError = new AtomicBoolean(false);
            AtomicBoolean cancelled = new AtomicBoolean(false);
            AtomicLong totalFileSizeBytes = new AtomicLong(0L);
            AtomicInteger emptyFolderCount = new AtomicInteger(0);

            // Filled at each index by the generator below
            int size = contentProviderUris.size();
            GenerationInfo[] generationInfos = new GenerationInfo[size];

            // forEach on the parallel stream returns only after every entry has been handled, so
            // the flags and sums are final when they are read next.
            Stream stream = contentProviderUris.parallelStream();
            UriFileGenerator generator = new UriFileGenerator(cancelled, session, generationInfos, totalFileSizeBytes, emptyFolderCount, hasError);
            stream.forEach(new ConsumerDispatcher(14, generator));
            // Success needs no cancellation and a non-zero byte total. For example, a share of
            // only empty files sums to 0 and takes the failure path with message 0.
            if (!cancelled.get() && totalFileSizeBytes.get() != 0L) {
                if (hasError.get()) {
                    FileManager.logger.info("generateFileList", "fix file indexes");
                    // Give the kept entries consecutive indexes
                    int nextIndex = 0;
                    // This runs only when errors occurred: null slots are skipped and the rest are
                    // renumbered. For example, slots A, null, C give A index 0 and C index 1.
                    for (int index = 0; index < size; index++) {
                        GenerationInfo info = generationInfos[index];
                        if (info != null) {
                            info.uri.fileIndex = nextIndex;
                            nextIndex++;
                        }
                    }
                }

                // These two session fields carry the empty folder count and the byte total to
                // TransferStateHandler, which reads them for each posted UriListGenerationTask.
                session.retryCount = emptyFolderCount.get();
                session.lastModified = totalFileSizeBytes.get();

                AtomicInteger progressCounter = new AtomicInteger(0);
                AtomicBoolean conversionError = new AtomicBoolean(false);
                ShareFileInfo[] uris = new ShareFileInfo[size];

                // A new fixed pool of four threads is created on each run. It is handed to
                // UriResolveTask together with the infos and an output array of the same size.
                SafeThreadPoolExecutor executor = ExecutorFactory.newFixedPool(4, "FileManager_generateUrisThread");
                UriResolveTask resolveTask =
                        new UriResolveTask(generationInfos, executor, session, uris, conversionError, progressCounter);

                int bufferSize = o2.d_2.b;
                y2.f_2 source = new y2.f_2(resolveTask);
                y_2 bufferFactory = E_2.f;
                AtomicReference reference = new AtomicReference<>();
                B_2 replaySource = new B_2(reference);
                E_2 replay = new E_2(replaySource, source, reference);
                new LoggerFactory(2);

                // Install a live observer once, then connect the source if it is not connected yet
                C_2 observer;
                // The loop reads the value held in replay.d and keeps it when it is non-null and
                // c() returns false. Otherwise it builds a C_2 from E_2.f.get() and swaps it in
                // with compareAndSet. The swap is retried while the value is unchanged, and the
                // loop rereads from the start when another thread has replaced it.
                connect:
                while (true) {
                    AtomicReference current = replay.d;
                    observer = (C_2) current.get();
                    if (observer != null && !observer.c()) {
                        break;
                    }
                    A_2 buffer;
                    try {
                        buffer = (A_2) E_2.f.get();
                    } catch (Throwable throwable) {
                        q0.e_2.o(throwable);
                        throw F2.d_2.b(throwable);
                    }
                    C_2 replacement = new C_2(buffer);
                    do {
                        if (current.compareAndSet(observer, replacement)) {
                            observer = replacement;
                            break connect;
                        }
                    } while (current.get() == observer);
                }
                AtomicBoolean shouldConnect = observer.e;
                // The compareAndSet on the e flag of the chosen value lets replay.c.f run at most
                // once for that value.
                if (!shouldConnect.get() && shouldConnect.compareAndSet(false, true)) {
                    replay.c.f(observer);
                }
                // session.cache is assigned before message 1 is sent, because TransferStateHandler
                // reads it on that message and throws if it is still null.
                session.cache = replay;
                resultHandler.sendEmptyMessage(1);
                return;
            }
            // This is reached when the run was cancelled or the byte total is 0. The session keeps
            // the flags set above but gets no cache, counts or byte total.
            FileManager.logger.error("generateFileList", "uri generation failed");
            resultHandler.sendEmptyMessage(0);
        }
    }
}

/*
 * Collects tags in a shared pending list and uploads them in batches on a worker executor,
 * retrying a failed batch after 1, 3 and 9 seconds. Callers enqueue through startTag, report or
 * addTagAndUpload; scheduleUpload adds the tags and posts an UploadTask to the main thread, and
 * that task hands the drain-and-send work to the executor. flush and stop move to the main thread,
 * where the executor is also checked and replaced, to resume recording or to discard pending tags
 * and shut the executor down. The pending list is guarded by lock.
 */
package com.baidu.platformsdk.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class TagManager {
    private final static class SingletonHolder {
        final static TagManager instance = new TagManager();
    }

    /**
     * Indexed by retryCount: the first attempt goes out at once, retry 1 after 1000 ms, retry 2
     * after 3000 ms and retry 3 after 9000 ms.
     */
    private static List<Long> retryDelays = new ArrayList<>(4);
    static {
        Long[] timers = {0L, 1000L, 3000L, 9000L};
        Collections.addAll(retryDelays, timers);
    }

    private ExecutorService executor;
    private Object lock;
    private List<TagBase> pendingTags;
    /**
     * Set just before each batch is sent; it starts at construction time, so the 25-second window
     * in scheduleUpload also applies right after startup.
     */
    private volatile long lastFlushTime;
    private final Handler mainHandler;

    private TagManager() {
        this.executor = ThreadPoolUtils.createExecutor();
        this.lock = new Object();
        this.pendingTags = new ArrayList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        lastFlushTime = SystemClock.elapsedRealtime();
    }

    public static void startTag(Context context, TagBase tag) {
        addTagAndUpload(context, tag);
    }

    public static void report(Context context) {
        // A null tag adds nothing and only triggers an upload of whatever is pending.
        addTagAndUpload(context, (TagBase) null);
    }

    public static void flush() {
        SingletonHolder.instance.startUpload();
    }

    private void startUpload() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new FlushTask(this));
            return;
        }
        resumeAndRecord();
    }

    public static void stop() {
        SingletonHolder.instance.stopUpload();
    }

    private void stopUpload() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new StopTask(this));
            return;
        }
        stopNow();
    }

    public static void addTagAndUpload(Context context, TagBase tag) {
        SingletonHolder.instance.scheduleUpload(context.getApplicationContext(), 0, tag == null ? null : Collections.singletonList(tag));
    }

    private void scheduleUpload(final Context context, final int retryCount, final List<TagBase> tags) {
        // This returns before addTags, so a batch that fails its fourth attempt (retryCount 4) is
        // dropped.
        if (retryCount >= retryDelays.size()) {
            return;
        }

        boolean send = true;
        if (tags != null && tags.size() > 0) {
            if (retryCount == 0) {
                // When the list was empty before these tags, an upload is posted. Example: tags
                // are already pending and the last send was 10 s ago, so nothing is posted and
                // these tags wait for the next drain.
                boolean wasEmpty = addTags(tags);
                // an upload is only skipped when one is already pending and the last flush was recent
                if (wasEmpty || (SystemClock.elapsedRealtime() - lastFlushTime) < 25000) {
                    send = wasEmpty;
                }
            } else {
                // A retry puts the drained batch back and posts, even when other tags are pending.
                addTags(tags);
            }
        }

        if (!send) {
            return;
        }

        mainHandler.postDelayed(new UploadTask(context, retryCount), retryDelays.get(retryCount));
    }

    private static boolean upload(Context context, List<TagBase> tags) {
        final RequestManager requestManager = RequestManager.getInstance();
        final TagUploadRequest request = TagUploadRequest.create(context, tags);
        requestManager.execute(request, null);
        // Success means the request's resultCode is 0 once execute returns.
        return request.resultCode == 0;
    }

    private boolean addTag(TagBase tag) {
        synchronized (lock) {
            boolean r = pendingTags.size() == 0;
            pendingTags.add(tag);
            return r;
        }
    }

    private boolean addTags(List<TagBase> tags) {
        synchronized (lock) {
            // The result tells whether the list was empty before the add, which scheduleUpload
            // uses to decide whether to post.
            boolean r = pendingTags.size() == 0;
            pendingTags.addAll(tags);
            return r;
        }
    }

    void resumeAndRecord() {
        // Only a terminated executor is replaced; one that is shut down but still finishing work
        // is kept.
        if (executor.isTerminated()) {
            executor = ThreadPoolUtils.createExecutor();
        }
        // Queues tag 1 without posting an upload, so it goes out with the next batch.
        SingletonHolder.instance.addTag(TagBase.create(1));
    }

    void stopNow() {
        // Pending tags are discarded, and shutdownNow interrupts running work, which isCancelled
        // detects.
        drainTags();
        executor.shutdownNow();
    }

    private List<TagBase> drainTags() {
        final List<TagBase> tags;
        synchronized (lock) {
            // Swaps in a fresh list under lock, so the caller owns the old one and can send it
            // without holding the lock.
            tags = this.pendingTags;
            this.pendingTags = new ArrayList<>();
        }
        return tags;
    }

    private final class UploadTask implements Runnable {
        private Context context;
        private int retryCount;

        UploadTask(Context context, int retryCount) {
            this.context = context;
            this.retryCount = retryCount;
        }

        public final void run() {
            // Once the executor has terminated, tags added later stay queued until resumeAndRecord
            // replaces the executor.
            if (TagManager.this.executor.isTerminated()) {
                return;
            }
            TagManager.this.executor.submit(new Runnable() {
                public final void run() {
                    if (!isCancelled()) {
                        List<TagBase> tags = outer().drainTags();
                        if (tags.size() > 0) {
                            final ProtocolContext protocolContext = ProtocolContext.getInstance();
                            // Without session keys the batch is put back unsent and no retry is
                            // scheduled.
                            if (protocolContext.getSessionKeys() != null) {
                                lastFlushTime = SystemClock.elapsedRealtime();
                                // On failure, scheduleUpload re-adds the batch and posts it again
                                // with the next delay, unless stop has interrupted this thread.
                                if (!TagManager.upload(context, tags) && !isCancelled()) {
                                    retryCount++;
                                    outer().scheduleUpload(context, retryCount, tags);
                                }
                            } else {
                                outer().addTags(tags);
                            }
                        }
                    }
                }
            });
        }

        private boolean isCancelled() {
            return Thread.currentThread().isInterrupted();
        }

        private TagManager outer() {
            return TagManager.this;
        }
    }
}

// Stand-in for the Fetch2 library's queue behind com.tonyodev.fetch2.Fetch (the library is not served):
// downloads are kept in memory, each running one on its own thread, which also calls the listeners.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import kotlin.Pair;

final class FetchImpl implements Fetch {
    private static final long REPORT_EVERY_NANOS = 1_000_000_000L;

    private final Downloader downloader;
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DownloadInfo> downloads = new ArrayList<>();
    private int limit;
    private int running;
    private boolean closed;

    FetchImpl(FetchConfiguration configuration) {
        downloader = configuration.downloader;
        limit = configuration.concurrentLimit;
    }

    @Override
    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void enqueue(Request request, Func<Request> onOk, Func<Error> onError) {
        Error error = add(request);
        if (error == Error.NONE) {
            // onOk and onError run here on the caller's thread before enqueue returns, while Fetch
            // posts them to the main thread.
            if (onOk != null) onOk.call(request);
        } else if (onError != null) {
            onError.call(error);
        }
    }

    @Override
    public void enqueue(List<Request> requests, Func<List<Pair<Request, Error>>> callback) {
        List<Pair<Request, Error>> results = new ArrayList<>();
        for (Request request : requests) results.add(new Pair<>(request, add(request)));
        if (callback != null) callback.call(results);
    }

    private Error add(Request request) {
        DownloadInfo download = new DownloadInfo(request);
        synchronized (this) {
            // A closed instance answers through onError here, while Fetch's enqueue throws a
            // FetchException instead.
            if (closed) return new Error("FETCH_INSTANCE_IS_CLOSED", new IllegalStateException("Fetch is closed"));
            for (DownloadInfo other : downloads) {
                if (other.file.equals(download.file) && other.isActive()) {
                    return new Error("REQUEST_WITH_FILE_PATH_ALREADY_EXIST",
                            new IllegalStateException("Already downloading to " + download.file));
                }
            }
            downloads.removeIf(other -> other.id == download.id);
            downloads.add(download);
        }
        tell(l -> l.onAdded(download));
        tell(l -> l.onQueued(download, false));
        startNext();
        return Error.NONE;
    }

    private void startNext() {
        List<DownloadInfo> toStart = new ArrayList<>();
        synchronized (this) {
            while (!closed && running < limit) {
                DownloadInfo next = null;
                for (DownloadInfo d : downloads) {
                    if (d.status == Status.QUEUED && (next == null || d.priority.compareTo(next.priority) > 0)) next = d;
                }
                if (next == null) break;
                next.status = Status.DOWNLOADING;
                running++;
                toStart.add(next);
            }
        }
        for (DownloadInfo d : toStart) new Thread(() -> run(d), "Fetch " + d.id).start();
    }

    private void run(DownloadInfo download) {
        Throwable failure = null;
        try {
            fetch(download);
        } catch (Throwable t) {
            failure = t;
        }
        Status end;
        synchronized (this) {
            if (download.status == Status.DOWNLOADING) download.status = failure == null ? Status.COMPLETED : Status.FAILED;
            end = download.status;
        }
        if (end == Status.COMPLETED) {
            tell(l -> l.onCompleted(download));
        } else if (end == Status.FAILED) {
            Throwable cause = failure;
            Error error = new Error("REQUEST_NOT_SUCCESSFUL", cause);
            tell(l -> l.onError(download, error, cause));
        }
        synchronized (this) {
            running--;
            notifyAll();
        }
        startNext();
    }

    /** Streams the URL into the file; returns early, quietly, once the download is stopped. */
    private void fetch(DownloadInfo download) throws IOException {
        Downloader.Response response = downloader.execute(download.url);
        synchronized (this) {
            if (download.status != Status.DOWNLOADING) {
                response.abort();
                response.close();
                return;
            }
            download.response = response;
        }
        download.total = response.contentLength;
        tell(l -> l.onStarted(download, Collections.emptyList(), 1));
        File file = new File(download.file);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        long start = System.nanoTime();
        long lastReport = start;
        int lastProgress = download.getProgress();
        try (Downloader.Response in = response; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.body.read(buffer)) != -1) {
                if (download.status != Status.DOWNLOADING) return;
                out.write(buffer, 0, n);
                download.downloaded += n;
                long now = System.nanoTime();
                int progress = download.getProgress();
                if (progress != lastProgress || now - lastReport >= REPORT_EVERY_NANOS) {
                    lastProgress = progress;
                    lastReport = now;
                    long bytesPerSecond = download.downloaded * 1_000_000_000L / Math.max(1, now - start);
                    long eta = download.total > 0 && bytesPerSecond > 0
                            ? (download.total - download.downloaded) * 1000 / bytesPerSecond : -1;
                    tell(l -> l.onProgress(download, eta, bytesPerSecond));
                }
            }
        } catch (IOException e) {
            if (download.status != Status.DOWNLOADING) return;
            throw e;
        }
        if (download.total >= 0 && download.downloaded != download.total) {
            throw new IOException("Connection closed after " + download.downloaded + " of " + download.total + " bytes");
        }
        download.total = download.downloaded;
    }

    @Override
    public void awaitFinish() {
        synchronized (this) {
            try {
                while (running > 0 || hasQueued()) wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private boolean hasQueued() {
        for (DownloadInfo d : downloads) if (d.status == Status.QUEUED) return true;
        return false;
    }

    @Override
    public void cancelAll() {
        List<DownloadInfo> cancelled = new ArrayList<>();
        synchronized (this) {
            for (DownloadInfo d : downloads) {
                if (d.isActive()) {
                    d.stop(Status.CANCELLED);
                    cancelled.add(d);
                }
            }
            notifyAll();
        }
        for (DownloadInfo d : cancelled) tell(l -> l.onCancelled(d));
    }

    @Override
    public void removeAll() {
        List<DownloadInfo> removed;
        synchronized (this) {
            removed = new ArrayList<>(downloads);
            downloads.clear();
            for (DownloadInfo d : removed) d.stop(Status.REMOVED);
            notifyAll();
        }
        for (DownloadInfo d : removed) tell(l -> l.onRemoved(d));
    }

    @Override
    public void setDownloadConcurrentLimit(int limit) {
        synchronized (this) {
            // Any limit is taken here, and one at or below zero starts nothing, while Fetch throws
            // a FetchException for a negative limit.
            this.limit = limit;
        }
        startNext();
    }

    @Override
    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        listeners.clear();
        synchronized (this) {
            closed = true;
            for (DownloadInfo d : downloads) if (d.isActive()) d.stop(Status.CANCELLED);
            notifyAll();
        }
    }

    private void tell(Consumer<FetchListener> call) {
        // Listeners run on the thread whose call caused the event: the caller of enqueue,
        // cancelAll or removeAll, or the download's own thread. Fetch calls them on the main
        // thread instead.
        for (FetchListener listener : listeners) call.accept(listener);
    }

    private static final class DownloadInfo implements Download {
        final int id;
        final String url;
        final String file;
        final Priority priority;
        final int group;
        final String tag;
        volatile Status status = Status.QUEUED;
        volatile long downloaded;
        volatile long total = -1;
        Downloader.Response response;

        DownloadInfo(Request request) {
            url = request.url;
            file = request.file;
            id = (url + file).hashCode();
            priority = request.priority;
            group = request.groupId;
            tag = request.tag;
        }

        boolean isActive() {
            return status == Status.QUEUED || status == Status.DOWNLOADING;
        }

        /** Sets the new status and breaks off a read in progress (called holding the Fetch lock). */
        void stop(Status newStatus) {
            status = newStatus;
            if (response != null) response.abort();
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public int getGroup() {
            return group;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public int getProgress() {
            if (total < 0) return -1;
            // A total of zero gives 100 here, while Fetch gives -1 for any total below 1.
            return total == 0 ? 100 : (int) (downloaded * 100 / total);
        }

        @Override
        public String getTag() {
            return tag;
        }
    }
}

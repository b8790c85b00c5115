// Stand-in for Fetch2's com.tonyodev.fetch2.Fetch (the library is not served): a download queue that
// fetches each request's URL into its file, a set number at a time, and tells its listeners.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

import java.util.List;

import kotlin.Pair;

public interface Fetch {

    void addListener(FetchListener listener);

    void removeListener(FetchListener listener);

    /** Queues the request; onOk gets it back, or onError says why it was refused. */
    void enqueue(Request request, Func<Request> onOk, Func<Error> onError);

    /** Queues each request; the callback gets every request with Error.NONE or why it was refused. */
    void enqueue(List<Request> requests, Func<List<Pair<Request, Error>>> callback);

    /** Blocks until no download is queued or running. */
    void awaitFinish();

    /** Stops the queued and running downloads; they stay on record as CANCELLED. */
    void cancelAll();

    /** Stops any that still run and drops every download from the record; the files stay. */
    void removeAll();

    void setDownloadConcurrentLimit(int limit);

    boolean isClosed();

    /** Stops all downloads without telling the listeners; the instance takes no more requests. */
    void close();

    final class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new FetchImpl(configuration);
        }
    }
}

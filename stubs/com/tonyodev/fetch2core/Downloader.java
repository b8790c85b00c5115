// Stand-in for Fetch2's com.tonyodev.fetch2core.Downloader (the library is not served): the HTTP client
// that Fetch reads each file through.
package com.tonyodev.fetch2core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface Downloader {

    /** Starts a GET of url; throws for a failed call or a reply that is not 2xx. */
    Response execute(String url) throws IOException;

    final class Response implements Closeable {
        public final long contentLength;
        public final InputStream body;
        private final Runnable abort;

        /** contentLength is -1 when the server did not give it; abort stops a read blocked in body. */
        public Response(long contentLength, InputStream body, Runnable abort) {
            this.contentLength = contentLength;
            this.body = body;
            this.abort = abort;
        }

        public void abort() {
            abort.run();
        }

        @Override
        public void close() throws IOException {
            body.close();
        }
    }
}

// Stand-in for Fetch2's com.tonyodev.fetch2.FetchConfiguration (the library is not served): the settings
// a Fetch instance is made with.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import okhttp3.OkHttpClient;

public class FetchConfiguration {
    final int concurrentLimit;
    final Downloader downloader;

    FetchConfiguration(Builder b) {
        concurrentLimit = b.concurrentLimit;
        downloader = b.downloader != null ? b.downloader : new OkHttpDownloader(new OkHttpClient());
    }

    public static class Builder {
        private int concurrentLimit = 1;
        private Downloader downloader;

        public Builder(Context context) {
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        /** Downloads are kept in memory only, so there are none from an earlier run to start again. */
        public Builder enableAutoStart(boolean enabled) {
            return this;
        }

        /** The network is not watched (see NetworkType), so there is no network gain to retry on. */
        public Builder enableRetryOnNetworkGain(boolean enabled) {
            return this;
        }

        /** Each Fetch keeps its downloads to itself, so instances are apart whatever their namespace. */
        public Builder setNamespace(String namespace) {
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}

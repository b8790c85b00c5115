// Stand-in for Fetch2's com.tonyodev.fetch2okhttp.OkHttpDownloader (the library is not served): runs
// Fetch's requests on the given OkHttp client.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Downloader.Response execute(String url) throws IOException {
        Call call = client.newCall(new Request.Builder().url(url).build());
        okhttp3.Response response = call.execute();
        // A reply that is not 2xx throws here, while Fetch's downloader returns it with its code.
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return new Downloader.Response(response.body().contentLength(), response.body().byteStream(), call::cancel);
    }
}

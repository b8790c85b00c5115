package com.garnevik.backcountrynavigator.xe.service.overlays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Downloads as the overlay and vector services run them: Fetch over OkHttp, from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // Fetch needs no app set-up
public class FetchDownloadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] body = new byte[300_000];
    private HttpServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private final CountDownLatch firstProgress = new CountDownLatch(1);

    @Before
    public void serve() throws Exception {
        new Random(7).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // "/slow" sends 10 kB a tenth of a second, so it is still running when it is cancelled.
        for (String path : new String[]{"/file", "/slow"}) {
            server.createContext(path, exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    for (int at = 0; at < body.length; at += 10_000) {
                        out.write(body, at, Math.min(10_000, body.length - at));
                        out.flush();
                        if (path.equals("/slow")) Thread.sleep(100);
                    }
                } catch (Exception stoppedByClient) {
                    // the client went away
                }
            });
        }
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Fetch fetch() {
        Fetch fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setHttpDownloader(new OkHttpDownloader(new OkHttpClient())).build());
        fetch.addListener(new Recorder());
        return fetch;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test(timeout = 30_000)
    public void downloadArrivesWholeReportsProgressAndCompletes() throws Exception {
        File file = new File(tmp.getRoot(), "overlays/area.zip");
        Fetch fetch = fetch();
        fetch.enqueue(new Request(url("/file"), Uri.fromFile(file)), request -> { }, error -> fail(error.toString()));
        fetch.awaitFinish();

        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertTrue("progress " + progress, progress.size() > 2 && progress.get(0) < 100 && progress.contains(100));
        assertEquals("completed", events.get(events.size() - 1));
    }

    @Test(timeout = 30_000)
    public void cancelledDownloadStops() throws Exception {
        File file = new File(tmp.getRoot(), "area.vtpk");
        Fetch fetch = fetch();
        fetch.enqueue(new Request(url("/slow"), Uri.fromFile(file)), request -> { }, error -> fail(error.toString()));
        assertTrue(firstProgress.await(10, TimeUnit.SECONDS));
        fetch.cancelAll();
        fetch.awaitFinish();

        long length = file.length();
        Thread.sleep(500);
        assertEquals("nothing more is written", length, file.length());
        assertTrue(length < body.length);
        assertTrue(events.contains("cancelled"));
        assertFalse(events.contains("completed"));
    }

    private class Recorder implements FetchListener {
        @Override public void onAdded(Download d) { events.add("added"); }
        @Override public void onQueued(Download d, boolean waitingOnNetwork) { events.add("queued"); }
        @Override public void onWaitingNetwork(Download d) { events.add("waiting"); }
        @Override public void onCompleted(Download d) { events.add(d.getStatus() == Status.COMPLETED ? "completed" : "?"); }
        @Override public void onError(Download d, com.tonyodev.fetch2.Error e, Throwable t) { events.add("error " + e); }
        @Override public void onDownloadBlockUpdated(Download d, DownloadBlock b, int total) { }
        @Override public void onStarted(Download d, List<? extends DownloadBlock> blocks, int total) { events.add("started"); }
        @Override public void onProgress(Download d, long eta, long bytesPerSecond) {
            progress.add(d.getProgress());
            firstProgress.countDown();
        }
        @Override public void onPaused(Download d) { events.add("paused"); }
        @Override public void onCancelled(Download d) { events.add(d.getStatus() == Status.CANCELLED ? "cancelled" : "?"); }
        @Override public void onRemoved(Download d) { events.add("removed"); }
        @Override public void onDeleted(Download d) { events.add("deleted"); }
    }
}

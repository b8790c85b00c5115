package com.garnevik.backcountrynavigator.xe.service.downloadvector;

import static com.garnevik.backcountrynavigator.xe.ServerTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.controller.layer.BC_VectorCatalogLayer;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_VectorLoadUtils;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMapDBHelper;
import com.garnevik.backcountrynavigator.xe.service.map.BCMapIntentService;
import com.garnevik.backcountrynavigator.xe.service.map.BCVectorAreaLayer;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import bcserver.BCServer;

/** Vector blocks: the grid over a vector map, a tapped block downloaded, cancelled from its notification. */
@RunWith(RobolectricTestRunner.class)
public class DownloadVectorServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer("bc_vector_item_base_url", "");
        app = RuntimeEnvironment.getApplication();
        BCMapIntentService.loadMapSources();
        BCUtils.saveLastMapPref(BCMapDBHelper.getById("map-vector"));
    }

    @After
    public void tearDown() {
        BCServer.stop();
    }

    private boolean notified(String title) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return true;
        }
        return false;
    }

    @Test
    public void blockTappedOnTheGridIsStoredAndTheDownloadIsCancelledFromItsNotification() throws Exception {
        BCHomeActivity home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
        MapView mapView = home.findViewById(R.id.map_view);
        waitFor(() -> {
            for (Layer layer : mapView.getMap().getOperationalLayers()) if (layer instanceof BC_VectorCatalogLayer) return true;
            return false;
        });

        // The map opens on the vector map's centre, inside block 7_26_48.
        long t = SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(DownloadVectorService.class.getName(), started.getComponent().getClassName());
        assertEquals("7_26_48", started.getStringExtra("block_id"));

        ServiceController<DownloadVectorService> controller = Robolectric.buildService(DownloadVectorService.class, started)
                .create().startCommand(0, 1);
        waitFor(() -> notified("Download Completed."));
        File roads = new File(BC_VectorLoadUtils.getBlockFolder("7_26_48"), "roads.vtpk");
        assertTrue(roads.length() > 0);
        assertTrue(new File(BC_VectorLoadUtils.getBlockFolder("7_26_48"), "contours.vtpk").length() > 0);

        DownloadVectorService service = controller.get();
        Notification.Action cancel = shadowOf(service).getLastForegroundNotification().actions[0];
        assertEquals("Cancel", cancel.title.toString());
        cancel.actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    /** A block's download as the grid starts it: its id and its layers (those the catalog lists for 7_26_48). */
    private static Intent block(String blockId) {
        BCVectorAreaLayer[] layers = new Gson().fromJson("[{\"layername\": \"roads\", \"ID\": \"vb-7-26-48-roads\"},"
                + " {\"layername\": \"contours\", \"ID\": \"vb-7-26-48-contours\"}]", BCVectorAreaLayer[].class);
        return new Intent().putExtra("block_id", blockId).putExtra("entry", new ArrayList<>(Arrays.asList(layers)));
    }

    /** One service handling a block, then another: the second fetches only its own layers, and the lock goes at the end. */
    @Test
    public void aSecondBlockOnTheSameServiceFetchesOnlyItsOwnLayersAndTheLockGoesAtTheEnd() {
        ServiceController<DownloadVectorService> controller = Robolectric.buildService(DownloadVectorService.class).create();
        controller.get().onHandleIntent(block("7_26_48"));
        File first = new File(BC_VectorLoadUtils.getBlockFolder("7_26_48"), "roads.vtpk");
        assertTrue(first.delete());

        controller.get().onHandleIntent(block("7_26_49"));
        assertTrue(new File(BC_VectorLoadUtils.getBlockFolder("7_26_49"), "roads.vtpk").length() > 0);
        assertFalse(first.exists());
        controller.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}

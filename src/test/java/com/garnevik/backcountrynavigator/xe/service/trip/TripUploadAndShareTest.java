/*
 * Tests BCUploadTripIntentService and the shared-trips list against a local BCServer, started
 * before each test and stopped after it. trip() stores a trip locally, upload() runs the job on a
 * worker thread, and the tests wait for the sticky success or failure event on EventBus. Sticky
 * events outlive a test, so the tests clear them before uploading and again at the end. The last
 * test deletes the uploaded trip and signs in as another user, who must find it under shared trips
 * in BCTripsActivity.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

import static com.garnevik.backcountrynavigator.xe.ServerTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfoDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.trips.BCTripsActivity;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import bcserver.BCServer;

/** Upload to the server stand-in and shared trips through the trips screen. */
@RunWith(RobolectricTestRunner.class)
public class TripUploadAndShareTest {

    @Before
    public void setUp() throws Exception {
        // Tests that need a different token lifetime start the server again after this, with a
        // system property set.
        ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        BCServer.stop();
    }

    /**
     * Saves the trip's info row, then a local trip database holding one point geometry, "Spring",
     * at longitude 7, latitude 45, elevation 1200 in WGS84.
     */
    private static BCTripInfo trip(String id, String owner) throws Exception {
        BCTripInfo info = new BCTripInfo();
        info.setId(id);
        info.setName("Trip " + id);
        info.setOwnerId(owner);
        BCDatabaseHelper.save(info);
        BCGeometry spring = new BCGeometry();
        spring.setName("Spring");
        spring.setType(ShapeType.POINT.value());
        spring.setGeoJSON(new Point(7.0, 45.0, 1200, SpatialReferences.getWgs84()).toJson());
        BC_TripsDBHelper.saveLocalTrip(new BCTrip(info), Collections.singletonList(spring), false);
        return info;
    }

    /** The row's last sync, read from the table itself past the model cache. */
    private static long storedLastSync(String tripId) {
        try (Cursor c = FlowManager.getDatabaseForTable(BCTripInfo.class).getWritableDatabase()
                .rawQuery("SELECT lastSync FROM BCTripInfo WHERE id = ?", new String[]{tripId})) {
            // A missing row reads as 0, which the shared-trips wait treats as not yet synced.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Runs the upload job as JobIntentService does, off the main thread, where the server's answers arrive. */
    private static Future<?> upload(Intent intent) {
        BCUploadTripIntentService service = Robolectric.buildService(BCUploadTripIntentService.class).create().get();
        // Each call gets its own single-thread executor; the returned Future lets a test wait
        // until onHandleWork has returned.
        return Executors.newSingleThreadExecutor().submit(() -> service.onHandleWork(intent));
    }

    private static Intent uploadOf(String tripId) {
        // The job reads the trip's database path, the user name and a BCTripResponse from these
        // extras.
        return new Intent().putExtra("EXTRA_DATA_DB_PATH", BC_TripsDBHelper.getTripDatabaseFile(tripId).getPath())
                .putExtra("EXTRA_DATA_USERNAME", "demo@example.org")
                .putExtra("EXTRA_DATA_TRIP", new BCTripResponse(tripId, "Lakes", "Summer", "trip", "", false));
    }

    /** The job's work ends only once the upload has: the trip is on the server by then. */
    @Test
    public void theUploadJobEndsOnlyOnceTheTripIsUploaded() throws Exception {
        ServerTestSupport.signIn("demo@example.org", "pw");
        trip("t-done", "demo@example.org");
        EventBus.getDefault().removeAllStickyEvents(); // an earlier upload's result
        Future<?> work = upload(uploadOf("t-done"));
        // Waiting on the job itself rather than on the event shows that the success event is
        // already posted when the work returns.
        waitFor(work::isDone);
        assertNotNull(EventBus.getDefault().getStickyEvent(BCUploadTripIntentService.BCUpLoadTripsSuccessEvent.class));
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** A server that refuses the token after every refresh ends the upload as failed, after the retries. */
    @Test
    public void aTokenRefusedAfterEachRefreshEndsTheUploadAsFailed() throws Exception {
        System.setProperty("bcserver.accessTtlSeconds", "-1"); // every access token is expired at once
        // The server reads the property when it starts, so it is cleared straight away and later
        // starts use the default lifetime.
        ServerTestSupport.startServer();
        System.clearProperty("bcserver.accessTtlSeconds");
        BCUser user = new BCUser();
        user.setUserName("demo@example.org");
        // The token comes from a server on which every token is already expired, so each request
        // with it is refused.
        user.setToken(ServerTestSupport.registerAndLogIn("demo@example.org", "pw"));
        BCUtils.saveUserShareRef(user);
        trip("t-refused", "demo@example.org");
        EventBus.getDefault().removeAllStickyEvents();
        Future<?> work = upload(uploadOf("t-refused"));
        waitFor(work::isDone);
        assertNotNull(EventBus.getDefault().getStickyEvent(BCUploadTripIntentService.BCUploadTripFailedEvent.class));
        // A failed upload must not also post a success event.
        assertNull(EventBus.getDefault().getStickyEvent(BCUploadTripIntentService.BCUpLoadTripsSuccessEvent.class));
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Once the access token has expired the upload is refused, the token refreshed, and the upload goes through. */
    @Test
    public void anExpiredTokenIsRefreshedInsideTheUpload() throws Exception {
        // A one-second access-token lifetime; the 1100 ms sleep below lets the token expire before
        // the upload begins.
        System.setProperty("bcserver.accessTtlSeconds", "1");
        ServerTestSupport.startServer();
        System.clearProperty("bcserver.accessTtlSeconds");
        com.garnevik.backcountrynavigator.xe.ui.trips.TripScreensTest.trip("t-late");
        ServerTestSupport.signIn("demo@example.org", "pw");
        Thread.sleep(1100);
        upload(new Intent()
                .putExtra("EXTRA_DATA_DB_PATH", BC_TripsDBHelper.getTripDatabaseFile("t-late").getPath())
                .putExtra("EXTRA_DATA_USERNAME", "demo@example.org")
                .putExtra("EXTRA_DATA_TRIP", new BCTripResponse("t-late", "Late", "Winter", "trip", "", false)));
        waitFor(() -> {
            BCUploadTripIntentService.BCUpLoadTripsSuccessEvent done =
                    EventBus.getDefault().getStickyEvent(BCUploadTripIntentService.BCUpLoadTripsSuccessEvent.class);
            // Matching the trip id keeps an older success event for another trip from ending the
            // wait.
            return done != null && "t-late".equals(done.tripId);
        });
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void uploadedTripIsOnTheServerSynced_andListedSharedWithAnotherUser() throws Exception {
        // A user registered and signed in with the stand-in.
        String token = ServerTestSupport.registerAndLogIn("demo@example.org", "pw");
        BCUser user = new BCUser();
        user.setUserName("demo@example.org");
        user.setToken(token);
        BCUtils.saveUserShareRef(user);
        BCTripInfo shared = trip("t-shared", "demo@example.org");

        Intent intent = new Intent().putExtra("EXTRA_DATA_DB_PATH", BC_TripsDBHelper.getTripDatabaseFile("t-shared").getPath())
                .putExtra("EXTRA_DATA_USERNAME", "demo@example.org")
                .putExtra("EXTRA_DATA_TRIP", new BCTripResponse("t-shared", "Lakes", "Summer", "trip", "", true));
        upload(intent);
        waitFor(() -> EventBus.getDefault().getStickyEvent(BCUploadTripIntentService.BCUpLoadTripsSuccessEvent.class) != null);
        BCTripInfo synced = BCTripInfoDBHelper.get("t-shared");
        assertEquals("Lakes", synced.getName());
        // The stored row takes the name from the upload response, and its last sync is no earlier
        // than its timestamp.
        assertTrue(synced.getLastSync() >= synced.getTimestamp());

        // Another user, on a device without the trip, finds it under Shared with me and downloads it.
        BC_TripsDBHelper.deleteTrip(shared);
        ServerTestSupport.signIn("friend@example.org", "pw");
        org.robolectric.android.controller.ActivityController<BCTripsActivity> screen = Robolectric.buildActivity(BCTripsActivity.class).setup();
        BCTripsActivity trips = screen.get();
        RecyclerView list = trips.findViewById(R.id.shared_trips_container).findViewById(R.id.trips_recycler_view);
        // Waits until the shared list shows one row and the downloaded row has been stored with a
        // last sync.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && storedLastSync("t-shared") > 0);
        // The trek folder comes from the "Summer" value sent in the upload response.
        assertEquals("Summer", BCTripInfoDBHelper.get("t-shared").getTrekFolder());
        // The other user owns no trips, so My trips stays empty.
        assertEquals(0, ((RecyclerView) trips.findViewById(R.id.my_trips_container).findViewById(R.id.trips_recycler_view)).getAdapter().getItemCount());
        screen.pause().stop().destroy(); // its upload subscriber would take the next test's result
    }
}

package com.garnevik.backcountrynavigator.xe.service.trip;

import static com.garnevik.backcountrynavigator.xe.ServerTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.controller.eventbus.OnTripAdapterChanged;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCShapeInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfoDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.trips.ShareWithMeTripsFragment;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import bcserver.BCServer;

/** Upload to the server stand-in (T6), shared trips (T5), and the shape detail's save (T10). */
@RunWith(RobolectricTestRunner.class)
public class TripUploadAndShareTest {

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        BCServer.stop();
    }

    private static BCTripInfo trip(String id, String owner, boolean shared) throws Exception {
        BCTripInfo info = new BCTripInfo();
        info.setId(id);
        info.setName("Trip " + id);
        info.setOwnerId(owner);
        info.setShareTrek(shared);
        BCDatabaseHelper.save(info);
        BCGeometry spring = new BCGeometry();
        spring.setName("Spring");
        spring.setType(ShapeType.POINT.value());
        spring.setGeoJSON(new Point(7.0, 45.0, 1200, SpatialReferences.getWgs84()).toJson());
        BC_TripsDBHelper.saveLocalTrip(new BCTrip(info), Collections.singletonList(spring), false);
        return info;
    }

    /**
     * The row's folder, read past the model cache: BCTripInfoDBHelper.get loads the row into the
     * cached trip that the refresh callback (here on an OkHttp thread) is filling in, and could
     * overwrite its new folder before the callback saves it.
     */
    private static String storedFolder(String tripId) {
        try (Cursor c = FlowManager.getDatabaseForTable(BCTripInfo.class).getWritableDatabase()
                .rawQuery("SELECT trekFolder FROM BCTripInfo WHERE id = ?", new String[]{tripId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Once the access token has expired the upload is refused, the token refreshed, and the upload goes through. */
    @Test
    public void anExpiredTokenIsRefreshedInsideTheUpload() throws Exception {
        System.setProperty("bcserver.accessTtlSeconds", "1");
        ServerTestSupport.startServer();
        System.clearProperty("bcserver.accessTtlSeconds");
        com.garnevik.backcountrynavigator.xe.ui.trips.TripScreensTest.trip("t-late");
        ServerTestSupport.signIn("demo@example.org", "pw");
        Thread.sleep(1100);
        Robolectric.buildService(BCUploadTripIntentService.class).create().get().onHandleWork(new Intent()
                .putExtra("EXTRA_DATA_DB_PATH", BC_TripsDBHelper.getTripDatabaseFile("t-late").getPath())
                .putExtra("EXTRA_DATA_USERNAME", "demo@example.org")
                .putExtra("EXTRA_DATA_TRIP", new BCTripResponse("t-late", "Late", "Winter", "trip", "", false)));
        waitFor(() -> {
            BCUploadTripIntentService.BCUpLoadTripsSuccessEvent done =
                    EventBus.getDefault().getStickyEvent(BCUploadTripIntentService.BCUpLoadTripsSuccessEvent.class);
            return done != null && "t-late".equals(done.tripId);
        });
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void uploadedTripIsOnTheServerSyncedAndListedUnderSharedTrips() throws Exception {
        // A user registered and signed in with the stand-in.
        String token = ServerTestSupport.registerAndLogIn("demo@example.org", "pw");
        BCUser user = new BCUser();
        user.setUserName("demo@example.org");
        user.setToken(token);
        BCUtils.saveUserShareRef(user);
        BCTripInfo shared = trip("t-shared", "demo@example.org", true);
        BCTripInfo local = trip("t-local", "demo@example.org", false);

        Intent intent = new Intent().putExtra("EXTRA_DATA_DB_PATH", BC_TripsDBHelper.getTripDatabaseFile("t-shared").getPath())
                .putExtra("EXTRA_DATA_USERNAME", "demo@example.org")
                .putExtra("EXTRA_DATA_TRIP", new BCTripResponse("t-shared", "Lakes", "Summer", "trip", "", true));
        Robolectric.buildService(BCUploadTripIntentService.class).create().get().onHandleWork(intent);
        waitFor(() -> EventBus.getDefault().getStickyEvent(BCUploadTripIntentService.BCUpLoadTripsSuccessEvent.class) != null);
        BCTripInfo synced = BCTripInfoDBHelper.get("t-shared");
        assertEquals("Lakes", synced.getName());
        assertTrue(synced.getLastSync() >= synced.getTimestamp());

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ShareWithMeTripsFragment fragment = new ShareWithMeTripsFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        synced.setTrekFolder(null);
        BCDatabaseHelper.save(synced);
        EventBus.getDefault().post(new OnTripAdapterChanged(Arrays.asList(local, synced)));
        RecyclerView list = fragment.requireView().findViewById(R.id.trips_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The shared trip is refreshed from the server's copy.
        waitFor(() -> storedFolder("t-shared") != null);
        assertEquals("Summer", BCTripInfoDBHelper.get("t-shared").getTrekFolder());
        host.destroy();
    }

    @Test
    public void shapeDetailSavesNameColourAndPosition() throws Exception {
        trip("t-shape", "demo", false);
        BCShapeInfo spring = BCShapeInfo.load("t-shape").get(0);
        assertTrue(spring.save("Well", "cold", new Point(7.5, 45.5, SpatialReferences.getWgs84())));
        spring.changeColor(0xFF112233);
        BCShapeInfo back = BCShapeInfo.load("t-shape").get(0);
        assertEquals("Well", back.getContent());
        assertEquals(0xFF112233, back.getColor());
        assertEquals("45.500000, 7.500000", back.getCoordinatesStr());
        assertEquals(1200, back.getElevation(), 0);
        assertNotNull(BCShapeInfo.ITEM_MAP.get(back.getId()));
    }
}

/*
 * Robolectric tests of the prebuilt tab, index 2 of the map-source pager. A guest gets a sign-in
 * prompt. A Gold member adds .sqlitedb files through the document picker, and they are copied into
 * the PREBUILT folder. Prebuilt files then serve the home map's tiles and starting view. The
 * helpers are called in a set order: goldMemberDevice saves the user and grants the folder before
 * openPrebuiltTab builds the screen, and addFromDevice then answers the picker with a document
 * URI. Copies run off the main thread, so the tests poll and idle the main looper until the list
 * changes.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_ConverterUtils;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.controller.utils.TileID;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.service.migration.FolderDocumentsProvider;
import com.garnevik.backcountrynavigator.xe.share.BCPrebuiltHelper;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;
import com.garnevik.backcountrynavigator.xe.ui.mapSource.BCMapSourceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** The prebuilt tab of the map-sources screen: members add .sqlitedb files, guests are asked to sign in. */
@RunWith(RobolectricTestRunner.class)
public class BCPrebuiltMapFragmentTest {

    /**
     * Builds and sets up a fresh activity, then moves to pager index 2. Idling the looper lets the
     * newly selected fragment attach; for a guest, that is also when the sign-in dialog appears.
     */
    private static BCMapSourceActivity openPrebuiltTab() {
        BCMapSourceActivity activity = Robolectric.buildActivity(BCMapSourceActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Searches the fragment manager for the prebuilt fragment, and the last match wins. If none is
     * attached, tab stays null and the getView call below throws a NullPointerException.
     */
    private static RecyclerView prebuiltList(BCMapSourceActivity activity) {
        androidx.fragment.app.Fragment tab = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BCPrebuiltMapFragment) tab = f;
        }
        // The list is looked up inside this fragment's own view because the catalog tab uses the
        // same rv_map_sources id, and activity.findViewById could return that list instead. The
        // measure and layout pass that follows makes the row views exist.
        RecyclerView list = tab.getView().findViewById(R.id.rv_map_sources);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void guestIsAskedToSignIn() {
        BCMapSourceActivity activity = openPrebuiltTab();
        // The newest dialog is the prompt shown when a guest opens the tab.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_need_login_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // A guest's list stays empty.
        assertEquals(0, prebuiltList(activity).getAdapter().getItemCount());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button starts the login screen; the check compares the started component's
        // class name as a string.
        assertEquals("com.garnevik.backcountrynavigator.xe.ui.login.BCLoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks the file through the device picker, as the bottom sheet's "from device" does. */
    /** Signs in a Gold member and grants the app the device folder it picks maps from. */
    private static File goldMemberDevice() {
        // Membership type "Gold" is the level that lets the add flow go ahead; the user is saved
        // through BCUtils.saveUserShareRef, where the screen reads it.
        BCMembership membership = new BCMembership();
        membership.setMembershipType("Gold");
        BCUser user = new BCUser();
        user.setUserId("u-1");
        user.setUserName("ann@example.com");
        user.setMemberShip(membership);
        BCUtils.saveUserShareRef(user);
        // Files the tests write into the app cache dir can be picked once that folder is passed to
        // FolderDocumentsProvider.grant.
        File device = RuntimeEnvironment.getApplication().getCacheDir();
        FolderDocumentsProvider.grant(device);
        return device;
    }

    /**
     * The fab opens the add sheet, and its "from device" button starts a picker for a result. The
     * picker intent must be taken from the for-result queue before receiveResult is called,
     * because receiveResult answers that exact request. The reply is RESULT_OK with a document URI
     * in authority "test.documents" whose document id is the file's absolute path.
     */
    private static void addFromDevice(BCMapSourceActivity activity, File file) {
        activity.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_device).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = DocumentsContract.buildDocumentUri("test.documents", file.getAbsolutePath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void memberAddsASqlitedbFileFromTheDeviceAndAnotherExtensionIsRefused() throws Exception {
        File device = goldMemberDevice();
        // One file has the accepted extension and holds 4 bytes; the other has a .txt extension
        // and should be refused.
        File map = new File(device, "alps.sqlitedb");
        Files.write(map.toPath(), new byte[]{1, 2, 3, 4});
        File notes = new File(device, "notes.txt");
        Files.write(notes.toPath(), new byte[]{5});

        BCMapSourceActivity activity = openPrebuiltTab();
        addFromDevice(activity, notes);
        // A wrong extension brings up the invalid_file_type dialog, and nothing is copied into
        // PREBUILT.
        assertEquals(activity.getString(R.string.invalid_file_type),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(new File(BC_Helper.getAppFolderPath("PREBUILT"), "notes.txt").exists());

        addFromDevice(activity, map);
        RecyclerView list = prebuiltList(activity);
        // The copy finishes asynchronously, so the loop polls up to 100 times at 50 ms (about 5
        // s). Each round idles the main looper so an update posted there can land, and the loop
        // stops as soon as a row appears.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        File copy = new File(BC_Helper.getAppFolderPath("PREBUILT"), "alps.sqlitedb");
        assertTrue(copy.exists());
        // The copy keeps all 4 bytes of the source.
        assertEquals(4, copy.length());
    }

    /** A prebuilt map opens on the middle of its lowest zoom's tiles, whose rows a non-"gmt" file holds flipped. */
    @Test
    public void prebuiltMapOpensOnTheMiddleOfItsLowestZoomTiles() throws Exception {
        // The same tiles are written to two files named after their resolver types; each becomes
        // the last map and opens on a new home screen.
        for (String resolver : new String[]{"GMT", "TMS"}) {
            File file = new File(BC_Helper.getAppFolderPath("PREBUILT"), resolver + ".sqlitedb");
            try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
                db.execSQL("CREATE TABLE tiles (z INTEGER, x INTEGER, y INTEGER, image BLOB)");
                // The two tiles share z 10, which is zoom 7 under the "17 minus zoom" rule. The
                // middle of x 66..68 is 67, and the middle of y 40..44 is 42. A TMS file stores
                // rows flipped: zoom 7 has 128 rows, so the GMT row 42 becomes 127 - 42 = 85
                // there.
                db.execSQL("INSERT INTO tiles VALUES (10, 66, 40, ?), (10, 68, 44, ?)", new Object[]{new byte[]{10}, new byte[]{11}});
            }
            BCMap map = BCPrebuiltHelper.Companion.createPrebuiltMap(resolver + ".sqlitedb");
            // The resolver type is set before saving, and saveLastMapPref makes the home screen
            // open on this map.
            map.setTileResolverType(resolver);
            BCDatabaseHelper.save(map);
            BCUtils.saveLastMapPref(map);
            BCHomeActivity home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            Point center = ((MapView) home.findViewById(R.id.map_view)).getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
            Point expected = BC_ConverterUtils.getEnvelopFromGoogleTile(new TileID(7, 67, resolver.equals("GMT") ? 42 : 127 - 42)).getCenter();
            // The resolver name is the assertion message, so a failure tells which case broke; the
            // tolerance is 1 unit of the map's coordinates.
            assertEquals(resolver, expected.getX(), center.getX(), 1);
            assertEquals(resolver, expected.getY(), center.getY(), 1);
        }
    }

    /** A map the provider serves as a plain stream is copied; a copy whose read fails closes the progress and leaves no file. */
    @Test
    public void aStreamedMapIsCopiedAndAFailedCopyClosesTheProgressAndLeavesNoFile() throws Exception {
        File device = goldMemberDevice();
        File lakes = new File(device, "lakes.sqlitedb"), fjords = new File(device, "fjords.sqlitedb");
        // Both files hold 1 byte on disk, but the content resolver is given different streams: 3
        // bytes for lakes, and a stream whose first read throws for fjords. A 3-byte copy
        // therefore proves the copy reads the resolver's stream, not the file.
        Files.write(lakes.toPath(), new byte[]{1});
        Files.write(fjords.toPath(), new byte[]{1});
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).registerInputStream(DocumentsContract.buildDocumentUri("test.documents", lakes.getAbsolutePath()),
                new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(resolver).registerInputStream(DocumentsContract.buildDocumentUri("test.documents", fjords.getAbsolutePath()),
                new InputStream() {
                    @Override public int read() throws IOException { throw new IOException(); }
                });

        BCMapSourceActivity activity = openPrebuiltTab();
        addFromDevice(activity, lakes);
        // Waits until the lakes row appears.
        ServerTestSupport.waitFor(() -> prebuiltList(activity).getAdapter().getItemCount() == 1);
        assertEquals(3, new File(BC_Helper.getAppFolderPath("PREBUILT"), "lakes.sqlitedb").length());

        addFromDevice(activity, fjords);
        // For the failing copy, the test waits until the newest dialog, the progress, is no longer
        // showing.
        ServerTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(BC_Helper.getAppFolderPath("PREBUILT"), "fjords.sqlitedb").exists());
        // The failed copy adds no row, so the count stays at 1.
        assertEquals(1, prebuiltList(activity).getAdapter().getItemCount());
    }

    /** A prebuilt map as the home map draws the tiles of its file, whose rows hold z as 17 minus the zoom. */
    @Test
    public void prebuiltMapOnTheHomeMapServesTheTilesOfItsFile() throws Exception {
        File file = new File(BC_Helper.getAppFolderPath("PREBUILT"), "alps.sqlitedb");
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("CREATE TABLE tiles (z INTEGER, x INTEGER, y INTEGER, image BLOB)");
            // Stored z 7 and 6 map to zoom 17 - 7 = 10 and 17 - 6 = 11; x and y pass through
            // unchanged, so TileKey(10, 213, 388) must return the first blob and TileKey(11, 424,
            // 776) the second.
            db.execSQL("INSERT INTO tiles VALUES (7, 213, 388, ?), (6, 424, 776, ?)", new Object[]{new byte[]{10}, new byte[]{11}});
        }
        BCUtils.saveLastMapPref(BCPrebuiltHelper.Companion.createPrebuiltMap("alps.sqlitedb"));
        BCHomeActivity home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ImageTiledLayer layer = (ImageTiledLayer) ((MapView) home.findViewById(R.id.map_view)).getMap().getBasemap().getBaseLayers().get(0);
        // getTile is not public, so it is reached by reflection with setAccessible. It is called
        // on the basemap's first base layer.
        Method getTile = ImageTiledLayer.class.getDeclaredMethod("getTile", TileKey.class);
        getTile.setAccessible(true);
        assertArrayEquals(new byte[]{10}, (byte[]) getTile.invoke(layer, new TileKey(10, 213, 388)));
        assertArrayEquals(new byte[]{11}, (byte[]) getTile.invoke(layer, new TileKey(11, 424, 776)));
    }
}

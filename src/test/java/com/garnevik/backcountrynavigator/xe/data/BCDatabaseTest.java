package com.garnevik.backcountrynavigator.xe.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser_Table;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkAction;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkActionType;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkFolder;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMapDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayerDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlayDBHelper;
import com.garnevik.backcountrynavigator.xe.share.MAP_STATUS;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BCDatabaseTest {
    private static DatabaseWrapper open() {
        Application app = RuntimeEnvironment.getApplication();
        FlowManager.init(new FlowConfig.Builder(app).build());
        return FlowManager.getDatabase(BCDatabase.class).getHelper().getDatabase();
    }

    private static List<String> columns(DatabaseWrapper db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) names.add(c.getString(c.getColumnIndex("name")));
        c.close();
        return names;
    }

    @Test
    public void freshInstallOpensWithTwelveTables() {
        Cursor c = open().rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name LIKE 'BC%'", null);
        c.moveToFirst();
        assertEquals(12, c.getInt(0));
        c.close();
    }

    @Test
    public void rowsAreSavedAndReadBackThroughTheHelpers() {
        open();
        BCUser user = new BCUser();
        user.setUserId("u1");
        user.setUserName("ann");
        user.setRefreshToken("r1");
        BCDatabaseHelper.save(user);
        user.setToken("t2");
        BCDatabaseHelper.save(user);
        BCUser readUser = new Select().from(BCUser.class).where(BCUser_Table.userId.eq("u1")).querySingle();
        assertEquals("t2", readUser.getToken());
        assertEquals("r1", readUser.getRefreshToken());

        BCMap map = new BCMap();
        map.setId("m1");
        map.setShortName("topo");
        map.setMapStatus(MAP_STATUS.DOWNLOADED);
        map.setPinned(true);
        map.setMaxZoom(16);
        BCDatabaseHelper.save(map);
        BCMap readMap = BCMapDBHelper.getByShortName("topo");
        assertEquals(MAP_STATUS.DOWNLOADED, readMap.getMapStatus());
        assertTrue(readMap.isPinned());
        assertEquals(16, BCMapDBHelper.getById("m1").getMaxZoom());

        BCOverlay overlay = new BCOverlay();
        overlay.setId("o1");
        overlay.setUserName("ann");
        overlay.setPinned(true);
        BCDatabaseHelper.save(overlay);
        for (String id : new String[]{"l1", "l2"}) {
            BCLayer layer = new BCLayer();
            layer.setId(id);
            layer.setOverlayId("o1");
            layer.setUserName("ann");
            layer.setShowedChecked(id.equals("l1"));
            BCDatabaseHelper.save(layer);
        }
        assertEquals("o1", BCOverlayDBHelper.getPinnedOverlays("ann").get(0).getId());
        assertEquals(2, BCLayerDBHelper.getLayers("ann", "o1").size());
        assertEquals("l2", BCLayerDBHelper.getHiddenLayers("ann", "o1").get(0).getId());

        BCBookmarkFolder folder = new BCBookmarkFolder();
        folder.setId("f1");
        folder.setName("Lakes");
        folder.setUserName("ann");
        folder.save();
        BCBookmark bookmark = new BCBookmark();
        bookmark.setId("b1");
        bookmark.setUserName("ann");
        bookmark.setBookmarkFolder("f1");
        bookmark.setV(3L);
        bookmark.save();
        assertEquals("Lakes", BCBookmarkDBHelper.getAllBookmarkFolders("ann").get(0).getName());
        assertEquals("f1", BCBookmarkDBHelper.getBookmarkById("b1").getBookmarkFolder());
        assertEquals(Long.valueOf(3), BCBookmarkDBHelper.getAllBookmarks("ann").get(0).getV());

        for (long at : new long[]{20, 10}) {
            BCBookmarkAction action = new BCBookmarkAction();
            action.setId("a" + at);
            action.setUserName("ann");
            action.setBookmarkId("b1");
            action.setActionType(BCBookmarkActionType.BOOKMARK_DELETE);
            action.setCreateAt(at);
            action.save();
        }
        List<BCBookmarkAction> actions = BCBookmarkDBHelper.getAllBookmarkActions("ann");
        assertEquals("a10", actions.get(0).getId());
        assertEquals(BCBookmarkActionType.BOOKMARK_DELETE, actions.get(1).getActionType());
        actions.get(0).delete();
        assertEquals(1, BCBookmarkDBHelper.getAllBookmarkActions("ann").size());
        assertNull(BCBookmarkDBHelper.getBookmarkById("none"));
    }

    @Test
    public void upgradeIfFailedAddsTheMissingColumns() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bcnavxedb.db").getPath(), null);
        old.execSQL("CREATE TABLE BCBookmark(id TEXT PRIMARY KEY, name TEXT)");
        old.execSQL("CREATE TABLE BCUser(userId TEXT PRIMARY KEY, token TEXT)");
        old.execSQL("CREATE TABLE BCOverlay(id TEXT PRIMARY KEY, name TEXT)");
        old.execSQL("CREATE TABLE BCMembership(membershipId INTEGER PRIMARY KEY, userId TEXT)");
        old.setVersion(1803251548);
        old.close();
        DatabaseWrapper db = open();
        assertFalse(columns(db, "BCUser").contains("refreshToken"));

        BCDatabase.upgradeIfFailed();

        assertTrue(columns(db, "BCBookmark").contains("bookmarkFolder"));
        assertTrue(columns(db, "BCUser").contains("refreshToken"));
        assertTrue(columns(db, "BCOverlay").contains("location"));
        assertTrue(columns(db, "BCMembership").contains("autorenew"));
    }
}

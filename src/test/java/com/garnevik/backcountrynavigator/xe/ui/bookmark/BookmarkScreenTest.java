/*
 * Tests the bookmark screen against the test server. setUp signs in and saves two bookmarks on the
 * server: b1 "Summit" in folder "Peaks" and b2 "Lake camp" in "Camps". The tests list bookmarks by
 * folder, edit through the fragment's callbacks and dialogs, and compare three views: the server
 * list as "name|folder" strings, the local rows from BCBookmarkDBHelper, and the adapter's groups.
 * The server is taken out of reach by pointing the API at a port whose socket was just closed, and
 * pointing it back lets a sync or BookmarkService replay the queued actions. The steps in a test
 * depend on one another, since each works on the state the previous step left.
 */
package com.garnevik.backcountrynavigator.xe.ui.bookmark;

import static com.garnevik.backcountrynavigator.xe.ServerTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport.Answer;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkDBHelper;
import com.garnevik.backcountrynavigator.xe.eventbus.BCSyncBookmarkCompletedEvent;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkFolderItemResponse;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkFolderResponse;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkListResponse;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BookmarkService;
import com.garnevik.backcountrynavigator.xe.service.bookmark.sync.BookmarkSyncEngine;
import com.garnevik.backcountrynavigator.xe.ui.bookmark.adapter.BCBookmarkExpandableAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import bcserver.BCServer;

/**
 * Bookmarks on the server stand-in, the screen in a window: two bookmarks in two folders are listed by
 * folder; a new folder is listed at once; rename, move
 * and delete reach the server; with the server stopped a rename is kept and queued, and the next
 * sync delivers it; picking a bookmark returns its id.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkScreenTest {
    private static final String USER = "kari@example.org";
    private BCApiService api;
    /**
     * The port is kept so the API can be pointed back at the running server after an offline step.
     */
    private int port;
    private String token;

    @Before
    public void setUp() throws Exception {
        port = ServerTestSupport.startServer();
        api = BCApiService.getInstance();
        // token is used to load the server's bookmark list, while USER is what the local queries
        // and the sync take.
        token = ServerTestSupport.signIn(USER, "s3cret");
        save("b1", "Summit", "Peaks");
        save("b2", "Lake camp", "Camps");
    }

    @After
    public void tearDown() {
        BCServer.stop();
    }

    @Test
    public void listsByFolderEditsReachServerOfflineRenameIsReplayedAndPickReturnsId() throws Exception {
        // visible() attaches the activity to a window so the RecyclerView can measure and lay out
        // its rows.
        BCBookmarkActivity activity = Robolectric.buildActivity(BCBookmarkActivity.class).setup().visible().get();
        BCBookmarkFragment fragment = (BCBookmarkFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The test posts the sync-completed event itself, in place of a real sync.
        EventBus.getDefault().post(new BCSyncBookmarkCompletedEvent());
        RecyclerView list = activity.findViewById(R.id.rv_bookmark);
        // folders counts only non-empty groups, so this waits until both saved bookmarks appear
        // under their folders. Camps is listed before Peaks.
        waitFor(() -> list.getAdapter() != null && folders(list).size() == 2);
        assertEquals("[Camps, Peaks]", folders(list).toString());

        // the first folder shows its bookmarks; tapping its row closes and opens it
        list.setItemAnimator(null);
        // Each round lays out the list, then checks child 1. At tap 0 the first folder is open, so
        // child 1 is "Lake camp". At tap 1 it is closed, so child 1 is the next folder header,
        // which has no bookmark_name view and gives null. At tap 2 it is open again. Each round
        // ends by tapping the header.
        for (int tap = 0; tap < 3; tap++) {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            TextView below = list.getChildAt(1).findViewById(R.id.bookmark_name);
            assertEquals("tap " + tap, tap == 1 ? null : "Lake camp", below == null ? null : below.getText().toString());
            list.getChildAt(0).performClick();
        }

        // a new folder from the menu is listed at once, empty
        Shadows.shadowOf(activity).clickMenuItem(R.id.option_action_new_folder);
        confirm("Gear");
        // groups includes empty folders, so the new "Gear" folder is found even though it has no
        // bookmarks.
        waitFor(() -> groups(list).contains("Gear"));
        assertTrue(BCBookmarkDBHelper.getAllBookmarkFolders(USER).stream().anyMatch(f -> "Gear".equals(f.getName())));

        // rename through the row menu's dialogs
        fragment.onEditActionClicked(local("b1"));
        // The first dialog is only confirmed; the second takes the new name.
        confirm(null);
        confirm("Summit east");
        waitFor(() -> serverNames().contains("Summit east|Peaks"));
        // The local save follows the server's answer, so the test waits once the server has the
        // change.
        settle();

        // move, then delete
        BCBookmarkFolderItemResponse camps = new BCBookmarkFolderItemResponse();
        camps.bookmarkFolder = "Camps";
        fragment.onMoveBookmarkToFolderClicked(local("b1"), camps);
        waitFor(() -> serverNames().contains("Summit east|Camps"));
        settle();
        assertEquals("Camps", local("b1").getBookmarkFolder());
        fragment.onDeleteActionClicked(local("b2"));
        confirm(null);
        // equals rather than contains checks that exactly one bookmark remains.
        waitFor(() -> serverNames().equals("[Summit east|Camps]"));
        settle();

        // server out of reach: the rename is kept locally and queued, and the next sync delivers it
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        pointAt(closed.getLocalPort());
        fragment.onEditActionClicked(local("b1"));
        confirm(null);
        confirm("Summit west");
        // The rename is kept locally and one action is queued.
        waitFor(() -> BCBookmarkDBHelper.getAllBookmarkActions(USER).size() == 1);
        assertEquals("Summit west", local("b1").getName());
        pointAt(port);
        // The sync runs off the main thread with a 10 s limit. If it times out, the assertions
        // still run and fail on the stale state.
        Thread sync = new Thread(() -> new BookmarkSyncEngine().sync(USER));
        sync.start();
        sync.join(10000);
        assertEquals("[Summit west|Camps]", serverNames());
        assertEquals(0, BCBookmarkDBHelper.getAllBookmarkActions(USER).size());

        // picking returns the bookmark's id to the map
        fragment.onItemClicked(local("b1"));
        // Picking a bookmark sets RESULT_OK with its id under "bookmark_id".
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("b1", Shadows.shadowOf(activity).getResultIntent().getStringExtra("bookmark_id"));
    }

    /** A delete and a new folder made while the server is out of reach are queued; BookmarkService replays them and the list reloads from the server. */
    @Test
    public void bookmarkServiceReplaysTheQueuedDeleteAndNewFolder() throws Exception {
        BCBookmarkActivity activity = Robolectric.buildActivity(BCBookmarkActivity.class).setup().visible().get();
        BCBookmarkFragment fragment = (BCBookmarkFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = activity.findViewById(R.id.rv_bookmark);
        // The first run loads the list from the server before any edits.
        runBookmarkService();
        waitFor(() -> list.getAdapter() != null && folders(list).size() == 2);

        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        pointAt(closed.getLocalPort());
        fragment.onDeleteActionClicked(local("b2"));
        confirm(null);
        Shadows.shadowOf(activity).clickMenuItem(R.id.option_action_new_folder);
        confirm("Gear");
        // The delete and the new folder are queued as two actions while the server is unreachable.
        waitFor(() -> BCBookmarkDBHelper.getAllBookmarkActions(USER).size() == 2);

        pointAt(port);
        runBookmarkService();
        // After the replay only Summit remains and the queue is empty. Folders are loaded by USER
        // rather than by token.
        assertEquals("[Summit|Peaks]", serverNames());
        assertEquals(0, BCBookmarkDBHelper.getAllBookmarkActions(USER).size());
        Answer<BCBookmarkFolderResponse> onServer = new Answer<>();
        api.doLoadBookmarkFolderByUser(USER, onServer);
        assertTrue(onServer.value().getData().stream().anyMatch(f -> "Gear".equals(f.bookmarkFolder)));
        // The list reloads from the server: Peaks is the only non-empty folder, and "Gear" is
        // present as an empty group.
        waitFor(() -> folders(list).equals(List.of("Peaks")) && groups(list).contains("Gear"));
    }

    /** The move-to-folder picker, recreated with its screen (a rotation), closes instead of failing. */
    @Test
    public void theFolderPickerClosesWhenItsScreenIsRecreated() throws Exception {
        // The controller is kept so the activity can be recreated later.
        ActivityController<BCBookmarkActivity> screen = Robolectric.buildActivity(BCBookmarkActivity.class).setup().visible();
        BCBookmarkFragment fragment = (BCBookmarkFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        // The bookmark only needs a name to open the picker; it is never saved.
        BCBookmark summit = new BCBookmark();
        summit.setName("Summit");
        fragment.onMoveToFolderActionClicked(summit);
        waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("BCBookmarkFoldersDialogFragment") != null);
        // recreate destroys and rebuilds the activity, so the fragment has to be fetched again
        // from the new activity.
        screen.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        BCBookmarkFragment again = (BCBookmarkFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        assertNull(again.getChildFragmentManager().findFragmentByTag("BCBookmarkFoldersDialogFragment"));
    }

    /** Runs the sync work as the job scheduler does, off the main thread; its completion reaches the screen. */
    private static void runBookmarkService() throws Exception {
        // onHandleWork is not public, so it is called through reflection with the username extra,
        // on its own thread as the scheduler would. A reflection failure is wrapped unchecked to
        // fit the Runnable.
        BookmarkService service = Robolectric.setupService(BookmarkService.class);
        Method work = BookmarkService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        Thread sync = new Thread(() -> {
            try {
                work.invoke(service, new Intent().putExtra("username_key", USER));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        sync.start();
        sync.join(10000);
        // Idling after the join delivers the main-thread work the service posted, such as the list
        // reload.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void pointAt(int serverPort) {
        // api is fetched again after the redirect, so the field does not keep the instance
        // obtained before it.
        ServerTestSupport.pointAt(serverPort);
        api = BCApiService.getInstance();
    }

    private void save(String id, String name, String folder) throws Exception {
        BCBookmark bookmark = new BCBookmark();
        bookmark.setId(id);
        bookmark.setUserName(USER);
        bookmark.setName(name);
        bookmark.setBookmarkFolder(folder);
        bookmark.setLat("61.5");
        bookmark.setLon("8.3");
        Answer<Object> saved = new Answer<>();
        // The raw cast lets an Answer<Object> serve as the save callback.
        api.doSaveBookmark(bookmark, (WebServiceCallBack) saved, true);
        saved.value();
    }

    /**
     * Throws AssertionError when the id is not in the user's local rows.
     */
    private static BCBookmark local(String id) {
        for (BCBookmark b : BCBookmarkDBHelper.getAllBookmarks(USER)) {
            if (id.equals(b.getId())) return b;
        }
        throw new AssertionError("no local bookmark " + id);
    }

    /**
     * On failure this returns the exception text instead of throwing, so polling lambdas keep
     * trying and the text never matches an expected list such as "[Summit|Peaks]".
     */
    private String serverNames() {
        try {
            Answer<BCBookmarkListResponse> answer = new Answer<>();
            api.doLoadBookmarkByUser(token, answer);
            List<String> names = new ArrayList<>();
            for (BCBookmark b : answer.value().toBCBookmarkList()) names.add(b.getName() + "|" + b.getBookmarkFolder());
            return names.toString();
        } catch (Exception e) {
            return e.toString();
        }
    }

    private static List<String> groups(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (ExpandableGroup g : ((BCBookmarkExpandableAdapter) list.getAdapter()).getGroups()) titles.add(g.getTitle());
        return titles;
    }

    private static List<String> folders(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (ExpandableGroup g : ((BCBookmarkExpandableAdapter) list.getAdapter()).getGroups()) {
            if (g.getItemCount() > 0) titles.add(g.getTitle());
        }
        return titles;
    }

    /** Types the text (if any) into the latest dialog and presses its positive button. */
    private static void confirm(String text) {
        // Idling before the lookup lets a dialog posted to the main looper be shown, and idling
        // after the click runs the button's handler.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The cast requires the latest dialog to be an appcompat AlertDialog.
        if (text != null) findEditText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree has
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The answer's local save runs on the main thread once the answer arrives, just after the server has it. */
    private static void settle() throws InterruptedException {
        // There is no signal to poll for here, so a fixed 500 ms wait is followed by draining the
        // main looper.
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Replays bookmark changes recorded locally as BCBookmarkAction rows against the server. sync
 * loads the user's pending actions, and syncBookmarks sends each one to BCApiService according to
 * its type. An action row is deleted only in its success callback, so a failed call leaves it for
 * a later run. Bookmark and folder payloads are rebuilt from each action's stored JSON with Gson.
 */
package com.garnevik.backcountrynavigator.xe.service.bookmark.sync;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkAction;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkActionType;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkFolder;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.BCResponseStatus;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkFolderResponse;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkResponse;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.google.gson.Gson;

import java.util.List;

public class BookmarkSyncEngine {
    final String TAG = BookmarkSyncEngine.class.getSimpleName();

    public boolean sync(String username) {
        // Refuses to run on the main thread, because the calls below reach the network.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
        // A null or empty name returns false before any database lookup.
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        List<BCBookmarkAction> actionList = BCBookmarkDBHelper.getAllBookmarkActions(username);
        // No pending actions counts as success and returns true without fetching a token.
        if (actionList.size() > 0){
            try {
                return syncBookmarks(actionList);
            } catch (Exception e) {
                // Any exception thrown while dispatching turns the whole run into false.
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true once every action has been dispatched, whatever the outcome of the individual
     * calls; it returns false only for a null or empty list, which sync never passes.
     */
    private boolean syncBookmarks(List<BCBookmarkAction> bookmarkActions) {
        if (bookmarkActions != null && bookmarkActions.size() > 0) {
            // Fetched once and reused for every delete call; the save calls here take no token.
            String userToken = BCUtils.getUserToken();
            for (BCBookmarkAction action : bookmarkActions) {
                // Add and rename share one path, since both save the full bookmark stored in the
                // action. Action types not matched below are skipped, and their rows stay in the
                // database.
                if (action.getActionType() == BCBookmarkActionType.BOOKMARK_RENAME
                        || action.getActionType() == BCBookmarkActionType.BOOKMARK_ADD) {
                    syncRenamedBookmark(action);
                } else if (action.getActionType() == BCBookmarkActionType.BOOKMARK_DELETE) {
                    syncDeletedBookmark(userToken, action);
                } else if (action.getActionType() == BCBookmarkActionType.BOOKMARK_MOVE_TO_FOLDER) {
                    syncMoveToFolderBookmark(action);
                } else if (action.getActionType() == BCBookmarkActionType.BOOKMARK_CREATE_NEW_FOLDER) {
                    syncCreateNewFolderBookmark(action);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Deletes by bookmark id only; the action's JSON is not read.
     */
    private void syncDeletedBookmark(String userToken, BCBookmarkAction bookmarkAction) {
        BCApiService.getInstance().doDeleteBookmark(userToken, bookmarkAction.getBookmarkId(), new WebServiceCallBack<BCResponseStatus>() {
            @Override
            public void onSuccess(BCResponseStatus data) {
                // Removing the action row marks this change as done on the server.
                bookmarkAction.delete();
            }

            @Override
            public void onFailed(String errorMessage) {
                // Failure only logs; the row stays, so the delete is tried again on the next sync.
                Logger.c(TAG, TAG + " --> syncDeletedBookmark-errorMessage:"+errorMessage);
            }
        }, true);
    }

    private void syncRenamedBookmark(BCBookmarkAction bookmarkAction) {
        // The stored JSON is a serialized BCBookmark; saving it sends its current name and other
        // fields.
        BCBookmark bcBookmark = new Gson().fromJson(bookmarkAction.getJsonData(), BCBookmark.class);
        BCApiService.getInstance().doSaveBookmark(bcBookmark, new WebServiceCallBack<BCBookmarkResponse>() {
            @Override
            public void onSuccess(BCBookmarkResponse data) {
                bookmarkAction.delete();
            }

            @Override
            public void onFailed(String errorMessage) {
                Logger.c(TAG, TAG + " --> syncRenamedBookmark-errorMessage:"+errorMessage);
            }
        }, true);
    }

    private void syncMoveToFolderBookmark(BCBookmarkAction bookmarkAction) {
        // Uses the same save call as a rename; the move reaches the server through the bookmark's
        // folder field, which the save request includes.
        BCBookmark bcBookmark = new Gson().fromJson(bookmarkAction.getJsonData(), BCBookmark.class);
        BCApiService.getInstance().doSaveBookmark(bcBookmark, new WebServiceCallBack<BCBookmarkResponse>() {
            @Override
            public void onSuccess(BCBookmarkResponse data) {
                bookmarkAction.delete();
            }

            @Override
            public void onFailed(String errorMessage) {
                Logger.c(TAG, TAG + " --> syncMoveToFolderBookmark-errorMessage:"+errorMessage);
            }
        }, true);
    }

    private void syncCreateNewFolderBookmark(BCBookmarkAction bookmarkAction) {
        // The stored JSON is a serialized BCBookmarkFolder, sent through the folder save call.
        BCBookmarkFolder folder = new Gson().fromJson(bookmarkAction.getJsonData(), BCBookmarkFolder.class);
        BCApiService.getInstance().doSaveBookmarkFolder(folder, new WebServiceCallBack<BCBookmarkFolderResponse>() {
            @Override
            public void onSuccess(BCBookmarkFolderResponse data) {
                bookmarkAction.delete();
            }

            @Override
            public void onFailed(String errorMessage) {
                Logger.c(TAG, TAG + " --> syncCreateNewFolderBookmark-errorMessage:"+errorMessage);
            }
        }, true);
    }
}

/*
 * Reads and writes BCOverlay rows through DBFlow Select queries. saveOverlays inserts or updates a
 * batch by id. The query methods return a user's overlays split into pinned, suggested, purchased
 * and per-status lists, and the search variants add a name match for the current user. Conditions
 * passed to where are combined with AND.
 */
package com.garnevik.backcountrynavigator.xe.data.model.overlay;

import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class BCOverlayDBHelper extends BCDatabaseHelper {

    /**
     * An overlay not yet stored is saved with status NOT_DOWNLOAD. An existing one has the new
     * server fields merged in by updateContent and is then saved, so its local status and pin
     * survive. The current user is read once, before the loop.
     */
    public static void saveOverlays(List<BCOverlay> overlays) {
        BCUser bcUser = BCUtils.getCurrentUser();
        for (BCOverlay overlay : overlays) {
            // Lookup by id alone: a row stored under another user name is found here and rewritten
            // with the current user's name.
            BCOverlay overlayFromDB = BCOverlayDBHelper.getOverlayById(overlay.getId());
            if (overlayFromDB == null) {
                overlay.setOverlayStatus(OverlayStatus.NOT_DOWNLOAD);
                BCDatabaseHelper.save(overlay);
            } else {
                BCOverlay.updateContent(overlay, overlayFromDB, bcUser.getUserName());
                BCDatabaseHelper.save(overlayFromDB);
            }
        }
    }

    public static List<BCOverlay> getPinnedOverlays(String userName) {
        return
                new Select().from(BCOverlay.class)
                        .where(BCOverlay_Table.userName.eq(userName), BCOverlay_Table.isPinned.eq(true))
                        .queryList();
    }

    /**
     * Suggested means not owned, not DOWNLOADED and not hidden; in SQL a row whose overlayStatus
     * or visibility is null fails the != test and is left out.
     */
    public static List<BCOverlay> getSuggestedOverlays(String userName) {
        return new Select().from(BCOverlay.class)
                .where(BCOverlay_Table.userName.eq(userName), BCOverlay_Table.userOwned.eq(false),
                        BCOverlay_Table.overlayStatus.notEq(OverlayStatus.DOWNLOADED),
                        BCOverlay_Table.visibility.notEq("hidden"))
                .queryList();
    }

    public static List<BCOverlay> getPurchasedOverlays(String userName) {
        return new Select().from(BCOverlay.class)
                .where(BCOverlay_Table.userName.eq(userName), BCOverlay_Table.userOwned.eq(true))
                .queryList();
    }

    public static List<BCOverlay> getOverlaysByStatus(String userName, OverlayStatus status) {
        return new Select().from(BCOverlay.class)
                .where(BCOverlay_Table.userName.eq(userName), BCOverlay_Table.overlayStatus.eq(status))
                .queryList();
    }

    /**
     * querySingle yields null when no row matches, which is how saveOverlays detects a new
     * overlay.
     */
    public static BCOverlay getOverlayById(String overlayId) {
        return new Select().from(BCOverlay.class)
                .where(BCOverlay_Table.id.eq(overlayId))
                .querySingle();
    }

    /**
     * text is wrapped in % for a substring LIKE match, so Lake finds Big Lake Trail; an empty text
     * matches any non-null name, and a % or _ in text acts as a wildcard. The other filters mirror
     * getSuggestedOverlays for the current user.
     */
    public static List<BCOverlay> searchSuggestedOverlay(String text) {
        BCUser bcUser = BCUtils.getCurrentUser();
        return new Select().from(BCOverlay.class)
                .where(BCOverlay_Table.name.like("%" + text + "%"), BCOverlay_Table.userName.eq(bcUser.getUserName()),
                        BCOverlay_Table.userOwned.eq(false),
                        BCOverlay_Table.overlayStatus.notEq(OverlayStatus.DOWNLOADED),
                        BCOverlay_Table.visibility.notEq("hidden"))
                .queryList();
    }

    public static List<BCOverlay> searchPurchasedOverlays(String text) {
        BCUser bcUser = BCUtils.getCurrentUser();
        return new Select().from(BCOverlay.class)
                .where(BCOverlay_Table.name.like("%" + text + "%"), BCOverlay_Table.userName.eq(bcUser.getUserName()),
                        BCOverlay_Table.userOwned.eq(true))
                .queryList();
    }

    public static List<BCOverlay> searchOverlaysByStatus(String text, OverlayStatus overlayStatus) {
        BCUser bcUser = BCUtils.getCurrentUser();
        return new Select().from(BCOverlay.class)
                .where(BCOverlay_Table.name.like("%" + text + "%"), BCOverlay_Table.userName.eq(bcUser.getUserName()),
                        BCOverlay_Table.overlayStatus.eq(overlayStatus))
                .queryList();
    }
}

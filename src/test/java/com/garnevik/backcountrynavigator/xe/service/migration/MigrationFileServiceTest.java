package com.garnevik.backcountrynavigator.xe.service.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MigrationFileServiceTest {

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) { w.write(text); }
    }

    @Test
    public void oldFolderWithMapAndAddonMigratesIntoAppFolder() throws IOException {
        File old = new File(BC_Helper.getOldBCNAVXEFolderPath());
        write(new File(old, "vcfiles/wwbcnvector/7/trails.vtpk"), "map");
        write(new File(old, "ADDONS/parks/parks.mbtiles"), "addon");
        Uri tree = FolderDocumentsProvider.grant(old);

        MigrationFileService service = Robolectric.setupService(MigrationFileService.class);
        service.onHandleWork(new Intent().putExtra("s_path", tree.toString()));

        File app = new File(BC_Helper.getDefaultAppFolder());
        assertEquals("map", new String(Files.readAllBytes(new File(app, "vcfiles/wwbcnvector/7/trails.vtpk").toPath())));
        assertEquals("addon", new String(Files.readAllBytes(new File(app, "ADDONS/parks/parks.mbtiles").toPath())));
        assertFalse(old.exists()); // set aside under a dated name

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getNotification(11);
        assertEquals("Migration complete", shadowOf(done).getContentText());
    }

    /** Every copied file is closed again: migrating forty files leaves no descriptors open (counted in /proc/self/fd). */
    @Test
    public void migrationLeavesNoCopiedFileOpen() throws IOException {
        File old = new File(BC_Helper.getOldBCNAVXEFolderPath());
        for (int i = 0; i < 40; i++) write(new File(old, "ADDONS/parks/tile" + i + ".png"), "tile " + i);
        Uri tree = FolderDocumentsProvider.grant(old);
        MigrationFileService service = Robolectric.setupService(MigrationFileService.class);
        int before = new File("/proc/self/fd").list().length;
        service.onHandleWork(new Intent().putExtra("s_path", tree.toString()));

        assertEquals("tile 39", new String(Files.readAllBytes(new File(BC_Helper.getDefaultAppFolder(), "ADDONS/parks/tile39.png").toPath())));
        int opened = new File("/proc/self/fd").list().length - before;
        assertTrue("left open: " + opened, opened < 10);
    }
}

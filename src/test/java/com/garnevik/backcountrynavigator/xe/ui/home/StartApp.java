/*
 * Launches the home activity against a locally started BCServer and reports what appears on the
 * first screen. The app's API base URL preference is pointed at the server's port before the
 * activity is built, so start-up calls reach it. It then walks the window's view tree for visible
 * texts, reads the basemap layers, the map scale and the visible drawer items, and renders the
 * window into a PNG. The report is printed to standard output and also written to a file. The
 * server is stopped at the end.
 */
package com.garnevik.backcountrynavigator.xe.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import bcserver.BCServer;

/**
 * Not a test: what build/start.sh runs. Starts the server stand-in, launches the app's launcher
 * activity on Robolectric, writes what the screen shows to target/start-screen.txt and draws the
 * screen into the PNG named by -Dstart.screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 0 lets the server choose a port, and the returned port is the one used in the URL.
        int port = BCServer.start(0);
        BCApp app = (BCApp) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("bc_api_base_url", "http://localhost:" + port + "/").commit();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is resolved from the manifest, and get(0) throws if none is
        // declared. The activity built below is still BCHomeActivity; the resolved name is set on
        // the intent and printed in the report.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(BCHomeActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        out.println("Server stand-in: http://localhost:" + port + "/");
        out.println("Application: " + app.getClass().getName() + ", launcher: " + launcher.activityInfo.name);
        out.println("Title: " + ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        MapView mapView = activity.findViewById(R.id.map_view);
        // One line is printed per base layer of the current basemap, by layer class name.
        for (Layer layer : mapView.getMap().getBasemap().getBaseLayers()) out.println("Basemap layer: " + layer.getClass().getSimpleName());
        out.println("Map scale 1:" + Math.round(mapView.getMapScale()));
        out.println("Visible texts:");
        listTexts(activity.getWindow().getDecorView(), out);
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        StringBuilder items = new StringBuilder();
        // Hidden drawer items are skipped, so only entries a user could see are listed.
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) items.append(" [").append(menu.getItem(i).getTitle()).append(']');
        out.println("Drawer menu:" + items);

        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so each side is at least 1. At the
        // configured 360x640dp and xhdpi (2 px per dp), the bitmap is 720x1280.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Without -Dstart.screenshot, the PNG goes to target/home-screen.png. Parent folders are
        // created so the write below does not fail.
        File png = new File(System.getProperty("start.screenshot", "target/home-screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("Screenshot (" + bitmap.getWidth() + "x" + bitmap.getHeight() + "): " + png);
        out.flush();
        System.out.print(text);
        // The report path can be changed with -Dstart.report, and the text is written as UTF-8.
        try (FileOutputStream stream = new FileOutputStream(System.getProperty("start.report", "target/start-screen.txt"))) {
            stream.write(text.toString().getBytes("UTF-8"));
        }
        BCServer.stop();
    }

    private static void listTexts(View view, PrintWriter out) {
        // A view that is not VISIBLE returns at once, so nothing beneath an invisible or gone
        // parent is listed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children are visited depth-first in index order, so the texts come out in layout order,
        // including EditTexts and buttons as TextView subclasses.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) listTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

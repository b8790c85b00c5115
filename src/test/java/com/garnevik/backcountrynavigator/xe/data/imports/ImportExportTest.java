/*
 * Round-trip tests for trip import and export. GPX or KML text goes either straight into an
 * importer over an XmlPullParser, or through ImportService the way the trip menu starts it. Both
 * helpers then read the trip's stored geometries back, keyed by name. A trip must first be saved
 * with trip(), because imports store shapes under a trip id. Exported files are imported again and
 * compared, and tests that change the default time zone or locale restore it in a finally block.
 */
package com.garnevik.backcountrynavigator.xe.data.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.documentfile.provider.DocumentFile;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.exports.GPXExporter;
import com.garnevik.backcountrynavigator.xe.data.exports.KMLExporter;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.service.exports.ExportReceiver;
import com.garnevik.backcountrynavigator.xe.service.exports.ExportService;
import com.garnevik.backcountrynavigator.xe.service.imports.ImportService;
import com.garnevik.backcountrynavigator.xe.service.migration.FolderDocumentsProvider;
import com.garnevik.backcountrynavigator.xe.ui.trips.BCTripsActivity;
import com.garnevik.backcountrynavigator.xe.ui.trips.MyTripsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

    /**
     * GPX fixture: waypoints Spring (nine-decimal coordinates, a time and an extra label_text
     * element) and Hut (no time), plus track Walk and route Way with two timed points each; these
     * names are the keys the tests look up.
     */
    static final String GPX = "<?xml version=\"1.0\"?><gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
            + "<wpt lat=\"45.123456789\" lon=\"7.123456789\"><ele>1200.5</ele><time>2020-05-01T10:00:00Z</time>"
            + "<name>Spring</name><label_text>Label</label_text></wpt>"
            + "<wpt lat=\"45.2\" lon=\"7.2\"><ele>1300</ele><name>Hut</name></wpt>"
            + "<trk><name>Walk</name><trkseg>"
            + "<trkpt lat=\"45.1\" lon=\"7.1\"><ele>1000</ele><time>2020-05-01T09:00:00Z</time></trkpt>"
            + "<trkpt lat=\"45.11\" lon=\"7.11\"><ele>1010</ele><time>2020-05-01T09:10:00Z</time></trkpt></trkseg></trk>"
            + "<rte><name>Way</name>"
            + "<rtept lat=\"45.3\" lon=\"7.3\"><ele>900</ele><time>2020-05-01T08:00:00Z</time></rtept>"
            + "<rtept lat=\"45.31\" lon=\"7.31\"><ele>905</ele><time>2020-05-01T08:05:00Z</time></rtept></rte></gpx>";

    /**
     * KML colours are aabbggrr, so ff0000ff is opaque red, which the Lake polygon takes through
     * its #red styleUrl.
     */
    static final String KML = "<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
            + "<Style id=\"red\"><LineStyle><color>ff0000ff</color><width>3</width></LineStyle></Style>"
            + "<Placemark><name>Lake</name><styleUrl>#red</styleUrl><Polygon><outerBoundaryIs><LinearRing>"
            + "<coordinates>7.0,45.0,0 7.1,45.0,0 7.1,45.1,0 7.0,45.0,0</coordinates></LinearRing></outerBoundaryIs>"
            + "</Polygon></Placemark></Document></kml>";

    /**
     * Holds the what code of each message the handler gets; an importer given this handler reports
     * its result here.
     */
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so messages reach the list only once that looper is idled, as
     * importInto does.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(m.what));

    /**
     * Saves the trip info and an empty local trip so an import has a trip to attach to; each test
     * passes its own id so the stored geometry lists stay apart.
     */
    static BCTripInfo trip(String id) throws Exception {
        BCTripInfo info = new BCTripInfo();
        info.setId(id);
        info.setName("Trip " + id);
        BCDatabaseHelper.save(info);
        BC_TripsDBHelper.saveLocalTrip(new BCTrip(info), new ArrayList<>(), true);
        return info;
    }

    /**
     * Runs the importer directly on the stream, idles the main looper so its handler messages
     * arrive, then reads the trip's geometries back from the database.
     */
    private Map<String, BCGeometry> importInto(BCTripInfo info, FileImporter importer, InputStream in) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // A null encoding lets the parser take the encoding from the XML declaration or use its
        // own default.
        parser.setInput(in, null);
        importer.setParser(parser);
        importer.importFile();
        shadowOf(Looper.getMainLooper()).idle();
        // A TreeMap keeps the names sorted, so keySet() prints in a fixed order; a shape whose
        // name repeats replaces the earlier one.
        Map<String, BCGeometry> byName = new TreeMap<>();
        for (BCGeometry g : BC_TripsDBHelper.getGeometryList(info.getId())) byName.put(g.getName(), g);
        return byName;
    }

    /** Imports the text as a GPX document through ImportService. */
    private static Map<String, BCGeometry> importThroughService(BCTripInfo info, String content) throws Exception {
        // The file is named after the trip id with a .gpx ending, which the next overload turns
        // into the format extra.
        File file = new File(BCApp.getInstance().getCacheDir(), info.getId() + ".gpx");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return importThroughService(info, file);
    }

    /** Runs ImportService as the trip menu starts it: the document, the trip and the format the file name ends with. */
    private static Map<String, BCGeometry> importThroughService(BCTripInfo info, File file) throws Exception {
        // The greedy pattern strips everything up to the last dot, so "Trip_src.kmz" gives format
        // "kmz" and "gpx.gpx" gives "gpx".
        Intent intent = new Intent().putExtra("data", Uri.fromFile(file).toString())
                .putExtra("tripid", info.getId()).putExtra("format", file.getName().replaceAll(".*\\.", ""));
        // The service is only created; onHandleIntent is protected and called reflectively, so the
        // import runs on the test thread and has finished when invoke returns.
        ImportService service = Robolectric.buildService(ImportService.class, intent).create().get();
        Method handle = ImportService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, BCGeometry> byName = new TreeMap<>();
        for (BCGeometry g : BC_TripsDBHelper.getGeometryList(info.getId())) byName.put(g.getName(), g);
        return byName;
    }

    /**
     * Returns the title of the notification posted under the given id, or null when none is
     * posted; the tests use R.id values as ids.
     */
    private static String notice(int id) {
        NotificationManager nm = (NotificationManager) BCApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    private static InputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void gpxImportKeepsNamesTimesElevationsAndReportsDone() throws Exception {
        BCTripInfo info = trip("gpx");
        Map<String, BCGeometry> shapes = importThroughService(info, GPX);

        // Both waypoints, the track and the route are each stored under their GPX name, in sorted
        // order.
        assertEquals("[Hut, Spring, Walk, Way]", shapes.keySet().toString());
        assertEquals("Import Successful", notice(R.id.updateImportDone));
        Point spring = (Point) shapes.get("Spring").getGeometry();
        assertEquals(1200.5, spring.getZ(), 0);
        assertEquals(7.123456789, spring.getX(), 1e-12);
        // 2020-05-01T10:00:00Z is 1588291200 s (that midnight) plus 36000 s, times 1000.
        assertEquals(1588327200000L, shapes.get("Spring").getTimestamp());
        // Second point of the track's first part: Z holds its ele and M its time in epoch
        // milliseconds, so 09:10Z gives 1588324200000.
        Point walk = ((Polyline) shapes.get("Walk").getGeometry()).getParts().get(0).getPoint(1);
        assertEquals(45.11, walk.getY(), 1e-12);
        assertEquals(1010, walk.getZ(), 0);
        assertEquals(1588324200000L, walk.getM(), 0);
        Point way = ((Polyline) shapes.get("Way").getGeometry()).getParts().get(0).getPoint(1);
        assertEquals(905, way.getZ(), 0);
        // Route points keep their time the same way: 08:05Z is 1588291200 plus 29100 seconds.
        assertEquals(1588320300000L, way.getM(), 0);
        assertEquals("gpx", shapes.get("Way").getTripId());
    }

    /** ExportService, answering the trip screen, writes the trip into the granted folder as GPX, KML and KMZ; each file imports back through ImportService. */
    @Test
    public void exportServiceWritesGpxKmlAndKmzThatImportBack() throws Exception {
        // The source trip's shapes are the reference that every exported file must import back to.
        Map<String, BCGeometry> shapes = importThroughService(trip("src"), GPX);
        // MyTripsFragment from the set-up trips screen is where the export receiver reports, and
        // the test expects it to toast "Trip exported".
        BCTripsActivity trips = Robolectric.buildActivity(BCTripsActivity.class).setup().get();
        MyTripsFragment myTrips = (MyTripsFragment) trips.getSupportFragmentManager().findFragmentById(R.id.my_trips_container);
        File folder = new File(BCApp.getInstance().getCacheDir(), "exported");
        folder.mkdirs();
        // grant gives a document tree URI for the folder, the form ExportService takes as
        // export_path.
        Uri granted = FolderDocumentsProvider.grant(folder);
        ExportService service = Robolectric.setupService(ExportService.class);
        // onHandleWork is called reflectively so that each export completes on the test thread.
        Method work = ExportService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // All three formats share the base name Trip_src; the three distinct extensions asserted
        // below come from the exporter.
        for (String format : new String[]{"GPX", "KML", "KMZ"}) {
            work.invoke(service, new Intent().putExtra("export_tripid", "src").putExtra("export_format_type", format)
                    .putExtra("export_path", granted.toString()).putExtra("export_filename", "Trip_src")
                    .putExtra("export_receiver", ExportReceiver.setupServiceReceiver(myTrips)));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Trip exported", ShadowToast.getTextOfLatestToast());
        }
        String[] written = folder.list();
        Arrays.sort(written);
        assertEquals("[Trip_src.gpx, Trip_src.kml, Trip_src.kmz]", Arrays.toString(written));

        for (String name : written) {
            // Each file goes into a fresh trip such as "Trip_src-kmz", with its format taken from
            // the extension, so its shapes cannot mix with the source trip's.
            Map<String, BCGeometry> back = importThroughService(trip(name.replace('.', '-')), new File(folder, name));
            assertEquals(name, shapes.keySet(), back.keySet());
            for (String shape : shapes.keySet()) {
                assertEquals(shapes.get(shape).getType(), back.get(shape).getType());
                // Comparing extent centres within 1e-5 degrees checks positions, not just names;
                // for a point the centre is the point itself.
                assertEquals(shapes.get(shape).getGeometry().getExtent().getCenter().getY(),
                        back.get(shape).getGeometry().getExtent().getCenter().getY(), 1e-5);
            }
            // The fractional waypoint elevation must come back exactly in GPX, KML and KMZ.
            assertEquals(1200.5, ((Point) back.get("Spring").getGeometry()).getZ(), 0);
        }
    }

    @Test
    public void kmlPolygonKeepsItsStyleColour() throws Exception {
        BCTripInfo k = trip("kml");
        // ff0000ff read as aabbggrr is alpha ff, blue 00, green 00 and red ff, which is ARGB
        // 0xFFFF0000.
        assertEquals(0xFFFF0000, importInto(k, new KMLImporter(k, handler), text(KML)).get("Lake").getColor());
        assertEquals(R.id.updateImportDone, (int) messages.get(0));
    }

    @Test
    public void aFileThatIsNotGpxFailsWithTheErrorNotice() throws Exception {
        // Text that is not XML leaves the trip with no shapes and posts the error notice but no
        // done notice.
        assertTrue(importThroughService(trip("bad"), "this is not a gpx file").isEmpty());
        assertEquals("Importing failed", notice(R.id.updateImportError));
        assertNull(notice(R.id.updateImportDone));
    }

    /** A geocache without html flags, ending its waypoint, and a route colour written with a hash import like the rest. */
    @Test
    public void gpxImportTakesCacheTextsAndHashColours() throws Exception {
        // The short description has no html attribute, the groundspeak:cache element closes before
        // the waypoint ends, and the route points have neither ele nor time.
        Map<String, BCGeometry> shapes = importThroughService(trip("cache"), "<?xml version=\"1.0\"?><gpx version=\"1.1\">"
                + "<wpt lat=\"45.5\" lon=\"7.5\"><name>Cache</name><groundspeak:cache id=\"1\">"
                + "<groundspeak:name>Old oak</groundspeak:name><groundspeak:short_description>Under it</groundspeak:short_description>"
                + "</groundspeak:cache></wpt><rte><name>Red</name><extensions><color>#FF0000</color></extensions>"
                + "<rtept lat=\"45.3\" lon=\"7.3\"/><rtept lat=\"45.31\" lon=\"7.31\"/></rte></gpx>");
        assertEquals("Import Successful", notice(R.id.updateImportDone));
        // The long description joins the cache name as an h2 heading and the short description in
        // a pre block, separated by a newline.
        assertEquals("<h2>Old oak</h2>\n<pre width='40'>Under it</pre>", shapes.get("Cache").getLongDesc());
        assertEquals(0xFFFF0000, shapes.get("Red").getColor());
    }

    /** A point styled by a line-only style gets the default symbol; gx:Track coords may be spaced freely, whens carry fractions, and the track may end its placemark. */
    @Test
    public void kmlImportReadsLineOnlyStylesSpacedCoordsAndFractionalTimes() throws Exception {
        BCTripInfo k = trip("kmltrack");
        TimeZone zone = TimeZone.getDefault();
        // With Oslo as the default zone, the Z-suffixed when values must still be read as UTC; the
        // old zone is restored even if the import throws.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        Map<String, BCGeometry> shapes;
        try {
            shapes = importInto(k, new KMLImporter(k, handler), text("<?xml version=\"1.0\"?><kml><Document>"
                    + "<Style id=\"line\"><LineStyle><color>ff0000ff</color></LineStyle></Style>"
                    + "<Placemark><name>Camp</name><styleUrl>#line</styleUrl><Point><coordinates>7.2,45.2,0</coordinates></Point></Placemark>"
                    + "<Placemark><name>Run</name><gx:Track><when>2011-02-16T04:23:22.500Z</when><when>2011-02-16T04:23:32.500Z</when>"
                    + "<gx:coord>7.1  45.1  1000</gx:coord><gx:coord> 7.2 45.2 1010 </gx:coord></gx:Track></Placemark></Document></kml>"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // Camp uses a style with only a LineStyle and gets the triangle_red symbol.
        assertEquals("triangle_red", shapes.get("Camp").getImageUrl());
        Point second = ((Polyline) shapes.get("Run").getGeometry()).getParts().get(0).getPoint(1);
        assertEquals(7.2, second.getX(), 1e-5);
        assertEquals(1010, second.getZ(), 0);
        // 04:23:32.500Z is 1297814400 s (that day's midnight) plus 15812 s; the half second is
        // dropped, giving 1297830212000 ms.
        assertEquals(1297830212000L, second.getM(), 0);
    }

    /** Waypoints added after a track still come first in GPX, times keep ASCII digits in an Arabic locale, and a KML track keeps one when per coord. */
    @Test
    public void exportsKeepGpxOrderAsciiTimesAndKmlTimesPerPoint() throws Exception {
        // Loop's first point has no time and its second one does.
        BCTripInfo info = trip("order");
        importThroughService(info, "<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>Loop</name><trkseg>"
                + "<trkpt lat=\"45.1\" lon=\"7.1\"><ele>1000</ele></trkpt>"
                + "<trkpt lat=\"45.11\" lon=\"7.11\"><ele>1010</ele><time>2020-05-01T09:10:00Z</time></trkpt></trkseg></trk></gpx>");
        // A waypoint timestamped a minute after the import, so by time it follows the track, yet
        // the GPX must still write it before trk.
        BCGeometry late = new BCGeometry();
        late.setId("late");
        late.setName("Late");
        late.setType(ShapeType.POINT.value());
        late.setTimestamp(System.currentTimeMillis() + 60_000); // added a minute after the import
        late.setGeoJSON(new Point(7.4, 45.4, SpatialReferences.getWgs84()).toJson());
        // The checks below expect the imported Loop to remain alongside Late after this save.
        BC_TripsDBHelper.saveLocalTrip(new BCTrip(info), Collections.singletonList(late), true);

        File gpxFile = new File(BCApp.getInstance().getCacheDir(), "order.gpx");
        Locale locale = Locale.getDefault();
        // Exporting under an Arabic locale checks that times keep ASCII digits whatever digits the
        // default locale formats with; the locale is restored in finally.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            assertTrue(new GPXExporter(info, DocumentFile.fromFile(gpxFile)).startExport());
        } finally {
            Locale.setDefault(locale);
        }
        String gpx = new String(Files.readAllBytes(gpxFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(gpx, gpx.indexOf("Late") < gpx.indexOf("<trk>"));
        assertTrue(gpx, gpx.contains("<time>2020-05-01T09:10:00Z</time>"));

        File kmlFile = new File(BCApp.getInstance().getCacheDir(), "order.kml");
        assertTrue(new KMLExporter(info, DocumentFile.fromFile(kmlFile)).startExport());
        Polyline loop = (Polyline) importThroughService(trip("order-kml"), kmlFile).get("Loop").getGeometry();
        // The untimed first coord comes back with M 0 and the second with 09:10Z, so the track's
        // whens stay matched one per coord.
        assertEquals(0, loop.getParts().get(0).getPoint(0).getM(), 0);
        assertEquals(1588324200000L, loop.getParts().get(0).getPoint(1).getM(), 0);
    }
}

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
import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.exports.GPXExporter;
import com.garnevik.backcountrynavigator.xe.data.exports.KMLExporter;
import com.garnevik.backcountrynavigator.xe.data.exports.KMZExporter;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.service.imports.ImportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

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

    static final String KML = "<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
            + "<Style id=\"red\"><LineStyle><color>ff0000ff</color><width>3</width></LineStyle></Style>"
            + "<Placemark><name>Lake</name><styleUrl>#red</styleUrl><Polygon><outerBoundaryIs><LinearRing>"
            + "<coordinates>7.0,45.0,0 7.1,45.0,0 7.1,45.1,0 7.0,45.0,0</coordinates></LinearRing></outerBoundaryIs>"
            + "</Polygon></Placemark></Document></kml>";

    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(m.what));

    static BCTripInfo trip(String id) throws Exception {
        BCTripInfo info = new BCTripInfo();
        info.setId(id);
        info.setName("Trip " + id);
        BCDatabaseHelper.save(info);
        BC_TripsDBHelper.saveLocalTrip(new BCTrip(info), new ArrayList<>(), true);
        return info;
    }

    private Map<String, BCGeometry> importInto(BCTripInfo info, FileImporter importer, InputStream in) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(in, null);
        importer.setParser(parser);
        importer.importFile();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, BCGeometry> byName = new TreeMap<>();
        for (BCGeometry g : BC_TripsDBHelper.getGeometryList(info.getId())) byName.put(g.getName(), g);
        return byName;
    }

    /** Imports the text as a document through ImportService (IE1), as the trip menu starts it. */
    private static Map<String, BCGeometry> importThroughService(BCTripInfo info, String content) throws Exception {
        File file = new File(BCApp.getInstance().getCacheDir(), info.getId() + ".gpx");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent().putExtra("data", Uri.fromFile(file).toString())
                .putExtra("tripid", info.getId()).putExtra("format", "gpx");
        ImportService service = Robolectric.buildService(ImportService.class, intent).create().get();
        Method handle = ImportService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, BCGeometry> byName = new TreeMap<>();
        for (BCGeometry g : BC_TripsDBHelper.getGeometryList(info.getId())) byName.put(g.getName(), g);
        return byName;
    }

    private static String notice(int id) {
        NotificationManager nm = (NotificationManager) BCApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    private static InputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void gpxImportKeepsNamesTimesElevationsAndReportsDone_andExportsReimport() throws Exception {
        BCTripInfo info = trip("gpx");
        Map<String, BCGeometry> shapes = importThroughService(info, GPX);

        assertEquals("[Hut, Spring, Walk, Way]", shapes.keySet().toString());
        assertEquals("Import Successful", notice(R.id.updateImportDone));
        Point spring = (Point) shapes.get("Spring").getGeometry();
        assertEquals(1200.5, spring.getZ(), 0);
        assertEquals(7.123456789, spring.getX(), 1e-12);
        assertEquals(1588327200000L, shapes.get("Spring").getTimestamp());
        Point walk = ((Polyline) shapes.get("Walk").getGeometry()).getParts().get(0).getPoint(1);
        assertEquals(45.11, walk.getY(), 1e-12);
        assertEquals(1010, walk.getZ(), 0);
        assertEquals(1588324200000L, walk.getM(), 0);
        Point way = ((Polyline) shapes.get("Way").getGeometry()).getParts().get(0).getPoint(1);
        assertEquals(905, way.getZ(), 0);
        assertEquals(1588320300000L, way.getM(), 0);
        assertEquals("gpx", shapes.get("Way").getTripId());

        // Exported as GPX, KML and KMZ, the trip imports back to the same shapes.
        File dir = BCApp.getInstance().getCacheDir();
        File gpx = new File(dir, "out.gpx"), kml = new File(dir, "out.kml"), tmp = new File(dir, "tmp.kml"), kmz = new File(dir, "out.kmz");
        assertTrue(new GPXExporter(info, DocumentFile.fromFile(gpx)).startExport());
        assertTrue(new KMLExporter(info, DocumentFile.fromFile(kml)).startExport());
        assertTrue(new KMZExporter(DocumentFile.fromFile(kmz), new KMLExporter(info, DocumentFile.fromFile(tmp)), DocumentFile.fromFile(tmp)).startExport());

        BCTripInfo a = trip("a"), b = trip("b"), c = trip("c");
        Map<String, BCGeometry> fromGpx = importInto(a, new GPXImporter(a, handler), new FileInputStream(gpx));
        Map<String, BCGeometry> fromKml = importInto(b, new KMLImporter(b, handler), new FileInputStream(kml));
        Map<String, BCGeometry> fromKmz = importInto(c, new KMLImporter(c, handler), new KMZExtractor().extractKML(new FileInputStream(kmz)));
        for (Map<String, BCGeometry> back : List.of(fromGpx, fromKml, fromKmz)) {
            assertEquals(shapes.keySet(), back.keySet());
            for (String name : shapes.keySet()) {
                assertEquals(shapes.get(name).getType(), back.get(name).getType());
                assertEquals(shapes.get(name).getGeometry().getExtent().getCenter().getY(),
                        back.get(name).getGeometry().getExtent().getCenter().getY(), 1e-5);
            }
        }
        assertEquals(1200.5, ((Point) fromGpx.get("Spring").getGeometry()).getZ(), 0);
    }

    @Test
    public void kmlAndKmzPolygonKeepTheirColour() throws Exception {
        BCTripInfo k = trip("kml");
        assertEquals(0xFFFF0000, importInto(k, new KMLImporter(k, handler), text(KML)).get("Lake").getColor());
        assertEquals(R.id.updateImportDone, (int) messages.get(0));

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("doc.kml"));
            out.write(KML.getBytes(StandardCharsets.UTF_8));
        }
        BCTripInfo z = trip("kmz");
        InputStream kml = new KMZExtractor().extractKML(new ByteArrayInputStream(zip.toByteArray()));
        assertEquals(0xFFFF0000, importInto(z, new KMLImporter(z, handler), kml).get("Lake").getColor());
    }

    @Test
    public void aFileThatIsNotGpxFailsWithTheErrorNotice() throws Exception {
        assertTrue(importThroughService(trip("bad"), "this is not a gpx file").isEmpty());
        assertEquals("Importing failed", notice(R.id.updateImportError));
        assertNull(notice(R.id.updateImportDone));
    }
}

package com.garnevik.backcountrynavigator.xe.service.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayerDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlayDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.OverlayStatus;
import com.garnevik.backcountrynavigator.xe.eventbus.BCGetUserInfoSuccessEvent;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.BCIntendService;
import com.garnevik.backcountrynavigator.xe.service.common.BCMetaRequest;
import com.garnevik.backcountrynavigator.xe.service.geocoder.BCGeocoderAPIService;
import com.garnevik.backcountrynavigator.xe.service.membership.BCMembershipRequest;
import com.garnevik.backcountrynavigator.xe.service.wallet.BCCoinRequest;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.BCMyWalletActivity;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCOverlayActivity;
import com.garnevik.backcountrynavigator.xe.ui.overlay.onDevice.BCOnDeviceOverlayFragment;
import com.garnevik.backcountrynavigator.xe.ui.overlay.suggested.BCSuggestedOverlayFragment;
import com.google.android.material.navigation.NavigationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import bcserver.BCServer;

/**
 * The overlays screen as a user works it against the server stand-in: an overlay too dear opens
 * the wallet prompt, a purchase lowers the wallet's balance and a Gold member pays nothing for a
 * Gold overlay; the purchased overlay downloads from this machine, unzips, its layers are
 * read and it is pinned, and its notification's Cancel stops the service; the
 * on-device tab pins, unpins and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayScreensTest {
    private static final String USER = "liv@example.org";
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private Application app;
    private BCApiService api;
    private String token;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer(BCGeocoderAPIService.PREF_BASE_URL, "");
        app = RuntimeEnvironment.getApplication();
        api = BCApiService.getInstance();
        token = ServerTestSupport.signIn(USER, "pw");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
        BCServer.stop();
    }

    private <T> T next(Class<T> type) throws InterruptedException {
        return ServerTestSupport.nextEvent(events, type);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A coin package bought in the wallet: credited on the server and in the stored user. */
    private void creditCoins(String paymentToken) throws Exception {
        BCUser credited = api.doUpdateCoins(token, new BCCoinRequest(USER, "coins-100",
                new BCMetaRequest("bcnavxe_100_coins_package", app.getPackageName(), paymentToken, 1L)));
        BCUser user = BCUtils.getCurrentUser();
        user.setCoins(credited.getCoins());
        BCUtils.saveUserShareRef(user);
    }

    /** OverlaysService as JobIntentService hands it a job (the scheduler does not run jobs here). */
    private void overlaysJob(String action, String overlayId, android.os.Parcelable data) {
        Intent intent = new Intent(app, OverlaysService.class);
        intent.setAction("com.garnevik.backcountrynavigator.xe.service.overlays." + action);
        intent.putExtra("ARG_OVERLAY_ID", overlayId);
        if (data != null) intent.putExtra("com.garnevik.backcountrynavigator.xe.service.overlays.DATA", data);
        else intent.putExtra("com.garnevik.backcountrynavigator.xe.service.overlays.DATA", USER);
        Robolectric.buildService(OverlaysService.class).create().get().onHandleWork(intent);
    }

    /** Opens the overlays screen centred on Norway and runs the catalog job it queues. */
    private BCOverlayActivity openScreen() throws Exception {
        return openScreen(new Intent(app, BCOverlayActivity.class)
                .putExtra("centerPoint", new Point(8.5, 60.4, SpatialReferences.getWgs84()).toJson()));
    }

    private BCOverlayActivity openScreen(Intent intent) throws Exception {
        BCOverlayActivity screen = Robolectric.buildActivity(BCOverlayActivity.class, intent).setup().get();
        overlaysJob("ACTION_GET_ADDONS", null, null);
        next(OverlaysService.LoadOverlaysSuccessEvent.class);
        idle();
        return screen;
    }

    private static Fragment tab(BCOverlayActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static RecyclerView list(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_dataSource);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String names(Fragment tab) {
        RecyclerView rows = list(tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.overlayName)).getText().toString());
        }
        return names.toString();
    }

    private static BCOverlay byShortName(String shortName) {
        for (BCOverlay o : BCOverlayDBHelper.getSuggestedOverlays(USER)) if (o.getShortName().equals(shortName)) return o;
        throw new AssertionError(shortName);
    }

    @Test
    public void theSuggestedTabListsTheWorldBaseThenTheOverlaysOfTheCentresCountry() throws Exception {
        Fragment suggested = tab(openScreen(), 2);
        ServerTestSupport.waitFor(() -> names(suggested).equals("[World Base Vector, Norway Huts, Colorado Trails]"));
    }

    /** Opened from the home map: the search offers matching names, a picked one fills the box, and back hands home the result. */
    @Test
    public void searchOffersAnOverlayToPickAndBackReturnsTheResultToHome() throws Exception {
        BCHomeActivity home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_overlays));
        BCOverlayActivity screen = openScreen(shadowOf(home).getNextStartedActivity());
        Fragment suggested = tab(screen, 2);
        screen.searchView.setQuery("huts", false);
        idle();
        RecyclerView offered = screen.autoCompleteView;
        assertEquals(View.VISIBLE, offered.getVisibility());
        offered.measure(0, 0);
        offered.layout(0, 0, 1000, 1000);
        offered.getChildAt(0).findViewById(R.id.auto_complete_search_cl).performClick();
        idle();
        assertEquals("Norway Huts", screen.searchView.getQuery().toString());
        assertEquals("[Norway Huts]", names(suggested));

        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("TRIP_ACTION", 0));
    }

    @Test
    public void anOverlayTooDearOpensTheWalletAndBuyingItLowersTheBalance() throws Exception {
        BCOverlayActivity screen = openScreen();
        BCSuggestedOverlayFragment suggested = (BCSuggestedOverlayFragment) tab(screen, 2);
        BCOverlay huts = byShortName("no_huts");

        // no coins yet: the 20-coin overlay sends the user to buy coins
        suggested.onDownloadClicked(huts);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("Buy with 20 coins", ((Button) buy.findViewById(R.id.acceptButton)).getText().toString());
        buy.findViewById(R.id.acceptButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(BCMyWalletActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(events.stream().noneMatch(e -> e instanceof OverlaysService.BuyAddonEvent));

        // with 100 coins it is bought; the user info read back gives the wallet's header 80
        creditCoins("pay-1");
        suggested.onDownloadClicked(huts);
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptButton).performClick();
        overlaysJob("ACTION_BUY_ADDONS", huts.getId(), new BuyAddonRequest(20, "no_huts", USER)); // the job it queued
        assertTrue(next(OverlaysService.BuyAddonEvent.class).success);
        idle();
        Intent userInfo = shadowOf(app).getNextStartedService();
        assertEquals(BCIntendService.class.getName(), userInfo.getComponent().getClassName());
        Robolectric.buildService(BCIntendService.class, userInfo).create().startCommand(0, 1);
        next(BCGetUserInfoSuccessEvent.class);
        idle();
        assertEquals(80, BCUtils.getCurrentUser().getCoins());
        assertTrue(BCOverlayDBHelper.getOverlayById(huts.getId()).isUserOwned());

        BCMyWalletActivity wallet = Robolectric.buildActivity(BCMyWalletActivity.class).setup().get();
        RecyclerView rows = wallet.findViewById(R.id.mMyWalletRecyclerView);
        assertEquals("You've got 80 coins left",
                ((TextView) rows.getChildAt(0).findViewById(R.id.number_of_coin)).getText().toString());
    }

    @Test
    public void aGoldMemberIsOfferedAGoldOverlayForNoCoins() throws Exception {
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        BCUser gold = ServerTestSupport.saveUser(api.doUpdateMembership(token, new BCMembershipRequest("Gold Yearly Subscription", "Active",
                date.format(now - 30 * day), date.format(now + 300 * day), "Gold", "android", "add", USER, "play-1",
                new BCMetaRequest("bcnavxe_gold_year_1", app.getPackageName(), "play-1", now - 30 * day))), token);
        gold.getMemberShip().save();
        BCSuggestedOverlayFragment suggested = (BCSuggestedOverlayFragment) tab(openScreen(), 2);

        suggested.onDownloadClicked(byShortName("co_trails")); // 50 coins, "Gold"
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("Buy with 0 coins", ((Button) buy.findViewById(R.id.acceptButton)).getText().toString());
        buy.findViewById(R.id.acceptButton).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message == null || !message.getText().toString().equals(app.getString(R.string.not_enough_coin)));
    }

    @Test
    public void purchasedOverlayDownloadsUnzipsIsPinnedAndIsUnpinnedAndDeletedOnDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // deleting checks it
        creditCoins("pay-2");
        assertTrue(api.buyAddon(token, new BuyAddonRequest(50, "co_trails", USER)).execute().isSuccessful());
        BCOverlayActivity screen = openScreen();

        // purchased tab: tapping the row's download icon starts the download service
        Fragment purchased = tab(screen, 1);
        RecyclerView purchasedList = list(purchased);
        assertEquals(1, purchasedList.getAdapter().getItemCount());
        purchasedList.getChildAt(0).findViewById(R.id.rightIcon).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadOverlayService.class.getName(), download.getComponent().getClassName());
        DownloadOverlayService service = Robolectric.buildService(DownloadOverlayService.class, download).create().get();
        Executors.newSingleThreadExecutor().submit(() -> service.onHandleIntent(download));

        String id = download.getStringExtra("ARG_OVERLAY_ID");
        next(DownloadOverlayService.BCOverlayCompletedEvent.class);
        File folder = new File(BC_Helper.getAppFolderPath("ADDONS"), "ColoradoTrails_co_trails");
        assertTrue(new File(folder, "co_trails.mmpk").isFile());
        assertFalse(new File(BC_Helper.getAppFolderPath("ADDONS"), "Colorado_Trails.zip").exists());
        BCOverlay trails = BCOverlayDBHelper.getOverlayById(id);
        assertEquals(OverlayStatus.DOWNLOADED, trails.getOverlayStatus());
        assertTrue(trails.isPinned());
        List<String> layers = new ArrayList<>();
        for (BCLayer layer : BCLayerDBHelper.getLayers(USER, id)) layers.add(layer.getName());
        assertEquals("[Trails, Trailheads]", layers.toString());
        // the download notification's Cancel reaches the overlay receiver, which stops the service
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        idle();
        assertEquals(DownloadOverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.INVISIBLE, list(purchased).getChildAt(0).findViewById(R.id.rightIcon).getVisibility());

        // on-device tab: unpin drops the layers, delete (confirmed) removes the files and the row
        BCOnDeviceOverlayFragment onDevice = (BCOnDeviceOverlayFragment) tab(screen, 0);
        assertEquals(1, list(onDevice).getAdapter().getItemCount());
        onDevice.onUnpinClicked(trails);
        assertFalse(BCOverlayDBHelper.getOverlayById(id).isPinned());
        assertTrue(BCLayerDBHelper.getLayers(USER, id).isEmpty());
        onDevice.onDeleteClicked(trails);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(OverlayStatus.NOT_DOWNLOAD, BCOverlayDBHelper.getOverlayById(id).getOverlayStatus());
        assertFalse(folder.exists());
        assertEquals(0, list(onDevice).getAdapter().getItemCount());
    }

    @Test
    public void pinningAnOverlayKeptAsOnePackageReadsItsLayers() throws Exception {
        BCOverlayActivity screen = openScreen();
        BCOverlay huts = byShortName("no_huts");
        huts.setBinarylink("no_huts.mmpk"); // served as a bare package, so no folder of its own
        huts.setOverlayStatus(OverlayStatus.DOWNLOADED);
        BCDatabaseHelper.save(huts);
        try (ZipOutputStream mmpk = new ZipOutputStream(new FileOutputStream(
                new File(BC_Helper.getAppFolderPath("ADDONS"), "Norway_Huts.mmpk")))) {
            mmpk.putNextEntry(new ZipEntry("p14/map.mmap"));
            mmpk.write("{\"operationalLayers\": [{\"layerType\": \"ArcGISFeatureLayer\", \"title\": \"Huts\"}]}".getBytes());
        }

        ((BCOnDeviceOverlayFragment) tab(screen, 0)).onPinClicked(huts);
        for (int i = 0; i < 100 && !BCOverlayDBHelper.getOverlayById(huts.getId()).isPinned(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(BCOverlayDBHelper.getOverlayById(huts.getId()).isPinned());
        assertEquals("Huts", BCLayerDBHelper.getLayers(USER, huts.getId()).get(0).getName());
    }

    /**
     * Hands the overlay's download to the service's work, off the main thread as its worker runs it;
     * the result is the overlay's status as the work ends.
     */
    private Future<OverlayStatus> download(DownloadOverlayService service, BCOverlay overlay) {
        DownloadOverlayService.startDownloadOverlays(app, overlay);
        Intent intent = shadowOf(app).getNextStartedService();
        return Executors.newSingleThreadExecutor().submit(() -> {
            service.onHandleIntent(intent);
            return BCOverlayDBHelper.getOverlayById(overlay.getId()).getOverlayStatus();
        });
    }

    /** The free world base twice on one service: each is unzipped and saved before its work ends, the first after a slow lookup; the lock goes at the end. */
    @Test
    public void eachDownloadIsUnzippedAndSavedBeforeItsWorkEndsAndTheLockGoesAtTheEnd() throws Exception {
        overlaysJob("ACTION_GET_ADDONS", null, null);
        next(OverlaysService.LoadOverlaysSuccessEvent.class);
        BCOverlay base = byShortName("wwbcnvector");
        ServiceController<DownloadOverlayService> controller = Robolectric.buildService(DownloadOverlayService.class).create();
        Future<OverlayStatus> slow = download(controller.get(), base);
        Thread.sleep(10500); // the URL lookup's answer reaches the app only once the main looper runs
        ServerTestSupport.waitFor(slow::isDone);
        assertEquals(OverlayStatus.DOWNLOADED, slow.get());
        assertTrue(new File(BC_Helper.getAppFolderPath("ADDONS"), "WorldBaseVector_wwbcnvector/wwbcnvector.vtpk").isFile());

        Future<OverlayStatus> again = download(controller.get(), base);
        ServerTestSupport.waitFor(again::isDone);
        assertEquals(OverlayStatus.DOWNLOADED, again.get());
        controller.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** An archive that breaks off is not taken as the overlay: it stays not downloaded and unpinned, and the run ends. */
    @Test
    public void anOverlayWhoseArchiveIsDamagedIsNotSavedAsDownloaded() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("wwbcnvector.vtpk"));
            out.write(new byte[4096]);
        }
        File data = Files.createTempDirectory("bcserver").toFile();
        new File(data, "addons").mkdirs();
        Files.write(new File(data, "addons/wwbcnvector.zip").toPath(), Arrays.copyOf(zip.toByteArray(), 50));
        System.setProperty("bcserver.dataDir", data.getPath()); // the server's files, taken before its seeded ones
        ServerTestSupport.startServer(BCGeocoderAPIService.PREF_BASE_URL, "");
        System.clearProperty("bcserver.dataDir");
        ServerTestSupport.signIn(USER, "pw");
        overlaysJob("ACTION_GET_ADDONS", null, null);
        next(OverlaysService.LoadOverlaysSuccessEvent.class);
        BCOverlay base = byShortName("wwbcnvector");

        download(Robolectric.buildService(DownloadOverlayService.class).create().get(), base);
        next(DownloadOverlayService.BCOverlayCompletedEvent.class);
        assertNotEquals(OverlayStatus.DOWNLOADED, BCOverlayDBHelper.getOverlayById(base.getId()).getOverlayStatus());
        assertFalse(BCOverlayDBHelper.getOverlayById(base.getId()).isPinned());
    }
}

package com.garnevik.backcountrynavigator.xe.service.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlayDBHelper;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.common.BCMetaRequest;
import com.garnevik.backcountrynavigator.xe.service.geocoder.BCGeocoderAPIService;
import com.garnevik.backcountrynavigator.xe.service.geocoder.BCGeocoderData;
import com.garnevik.backcountrynavigator.xe.service.wallet.BCCoinRequest;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import bcserver.BCServer;

/**
 * Overlays against the server stand-in: catalog (O2), suggested order by the map centre's region
 * (O3), buying with coins (O4).
 */
@RunWith(RobolectricTestRunner.class)
public class OverlaysFlowTest {
    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(50);
    private BCApiService api;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer(BCGeocoderAPIService.PREF_BASE_URL, "");
        api = BCApiService.getInstance();
        String token = ServerTestSupport.registerAndLogIn("kari@example.org", "s3cret");
        api.doUpdateCoins(token, new BCCoinRequest("kari@example.org", "coins-100",
                new BCMetaRequest("bcnavxe_100_coins_package", RuntimeEnvironment.getApplication().getPackageName(), "pay-1", 1L)));
        ServerTestSupport.saveUser(api.getUserInfo(token), token);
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

    /** OverlaysService as JobIntentService hands it a job (the scheduler does not run jobs here). */
    private void overlaysJob(String action, String overlayId, android.os.Parcelable data, String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverlaysService.class);
        intent.setAction("com.garnevik.backcountrynavigator.xe.service.overlays." + action);
        intent.putExtra("ARG_OVERLAY_ID", overlayId);
        if (data != null) intent.putExtra("com.garnevik.backcountrynavigator.xe.service.overlays.DATA", data);
        else intent.putExtra("com.garnevik.backcountrynavigator.xe.service.overlays.DATA", email);
        Robolectric.buildService(OverlaysService.class).create().get().onHandleWork(intent);
    }

    private void loadCatalog() throws Exception {
        overlaysJob("ACTION_GET_ADDONS", null, null, "kari@example.org");
        next(OverlaysService.LoadOverlaysSuccessEvent.class);
    }

    private BCOverlay byShortName(List<BCOverlay> list, String shortName) {
        for (BCOverlay o : list) if (o.getShortName().equals(shortName)) return o;
        throw new AssertionError(shortName);
    }

    @Test
    public void suggestedOverlaysAreOrderedByTheCentresRegion() throws Exception {
        loadCatalog();
        ServerTestSupport.Answer<BCGeocoderData> geocode = new ServerTestSupport.Answer<>();
        BCGeocoderAPIService.getInstance().reverseGeocoding(60.4, 8.5, geocode); // Norway
        BCGeocoderData region = geocode.value();
        List<BCOverlay> suggested = new ArrayList<>(BCOverlayDBHelper.getSuggestedOverlays("kari@example.org"));
        BCUtils.sortOverlays(suggested, region.getStateCode(), region.getCountryCode());
        assertEquals("wwbcnvector", suggested.get(0).getShortName());
        assertEquals("no_huts", suggested.get(1).getShortName());
        assertEquals("co_trails", suggested.get(2).getShortName());
    }

    @Test
    public void buyingLowersTheBalanceOnTheServer() throws Exception {
        loadCatalog();
        BCOverlay overlay = byShortName(BCOverlayDBHelper.getSuggestedOverlays("kari@example.org"), "co_trails");
        overlaysJob("ACTION_BUY_ADDONS", overlay.getId(),
                new BuyAddonRequest(overlay.getCoin(), overlay.getShortName(), "kari@example.org"), null);
        assertTrue(next(OverlaysService.BuyAddonEvent.class).success);
        assertEquals(50, api.getUserInfo(BCUtils.getUserToken()).getCoins());

        // Paying less than the price is refused by the server.
        BCOverlay huts = byShortName(BCOverlayDBHelper.getSuggestedOverlays("kari@example.org"), "no_huts");
        overlaysJob("ACTION_BUY_ADDONS", huts.getId(), new BuyAddonRequest(0, huts.getShortName(), "kari@example.org"), null);
        assertFalse(next(OverlaysService.BuyAddonEvent.class).success);
    }
}

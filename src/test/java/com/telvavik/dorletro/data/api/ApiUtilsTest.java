/*
 * Calls the app's Retrofit services against the StubServer and checks how failures arrive. error()
 * runs a call that must fail and unwraps the ApiException inside RxJava's blocking exception. Each
 * test starts its own server, except the last, which needs none. stopServer copes with that case.
 */
package com.telvavik.dorletro.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.data.apiservices.GeozoneService;
import com.telvavik.dorletro.data.apiservices.PromoCodeService;
import com.telvavik.dorletro.server.StubServer;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server errors, as the app's services receive them from the stand-in server, mapped to ApiError. */
@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {
    private StubServer server;

    @After
    public void stopServer() {
        // The no-server test never assigns server, so it is null here.
        if (server != null) server.stop();
    }

    @Test
    public void addressOutOfZoneIsGeoZoneNotFoundNamingTheRegionThatServesIt() throws Exception {
        server = AppHost.startServer();
        // The region is set before the calls, because lookups go through the stored region.
        Prefs.setRegionId(1);

        ApiException nowhere = error(GeozoneService.getInstance().getGeozoneByLocation(55.0, 37.0));
        // The first point has no zone in any region, so its meta is null. The second belongs to
        // region 2, which the meta names.
        ApiException tver = error(GeozoneService.getInstance().getGeozoneByLocation(56.86, 35.91));

        assertEquals(ApiError.GEO_ZONE_NOT_FOUND, nowhere.getError());
        assertNull(nowhere.getErrors().get(0).getMeta());
        assertEquals(ApiError.GEO_ZONE_NOT_FOUND, tver.getError());
        assertEquals(2, tver.getErrors().get(0).getMeta().getOther_region().getId());
        assertEquals("Тверь", tver.getErrors().get(0).getMeta().getOther_region().getName());
    }

    @Test
    public void unknownRegionIsReplacedByTheDefaultAndTheCallRepeated() throws Exception {
        server = AppHost.startServer();
        // The server does not know region 99. The assertions show the stored region becomes 1 and
        // the call then succeeds.
        Prefs.setRegionId(99);

        long zone = GeozoneService.getInstance().getGeozoneByLocation(55.76, 37.61).blockingFirst().getGeozone().getId();

        assertEquals(1L, Prefs.getRegionId());
        assertEquals(1L, zone);
    }

    @Test
    public void promoCodeErrorBodyIsPromoCodeNotValid() throws Exception {
        server = AppHost.startServer();

        ApiException error = error(new PromoCodeService().validatePromoCode("NOSUCHCODE").toObservable());

        assertEquals(ApiError.PROMOCODE_NOT_VALIDE, error.getError());
        assertEquals("Промокод «NOSUCHCODE» не найден", error.getErrors().get(0).getDescription());
    }

    @Test
    public void noServerIsNoInternetConnection() {
        // Nothing listens on the port, so the failed connection is reported as
        // NO_INTERNET_CONNECTION.
        assertEquals(ApiError.NO_INTERNET_CONNECTION, error(GeozoneService.getInstance().getGeozoneByLocation(55.76, 37.61)).getError());
    }

    private static ApiException error(Observable<?> call) {
        try {
            call.blockingFirst();
        } catch (RuntimeException e) {
            // The cause must be an ApiException; anything else fails the test with a
            // ClassCastException.
            return (ApiException) e.getCause();
        }
        // A call that yields an item instead of an error fails the test.
        throw new AssertionError("the call succeeded");
    }
}

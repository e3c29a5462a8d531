/*
 * Wraps LocationManager in an RxJava Observable that yields one location, behind a lazily created
 * process-wide singleton. The work runs at subscription: it collects the enabled providers, uses a
 * cached fix if one exists, and only otherwise registers a listener on the main looper.
 * Completion, disposal and the timeout all unregister that listener through the emitter's
 * cancellable.
 */
package com.telvavik.dorletro.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.telvavik.dorletro.App;
import com.telvavik.dorletro.exceptions.LocationSettingsException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * The device location, read through the system LocationManager.
 */
public class AppLocationProvider {

    /**
     * Counted from subscription; it only ends the listener path, since the other paths finish at
     * once.
     */
    private static final long LOCATION_TIMEOUT_SECONDS = 30;

    private static AppLocationProvider instance;

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AppLocationProvider getInstance() {
        if (instance == null) {
            instance = new AppLocationProvider();
        }
        return instance;
    }

    private AppLocationProvider() {
    }

    /**
     * Emits one location and completes: the newest last known fix of the GPS and network
     * providers, else the first fix either of them reports. Fails with LocationSettingsException,
     * whose resolution opens the location settings, when both providers are off, and with a
     * TimeoutException when no fix comes in time.
     */
    public Observable<Location> getSingleLocation() {
        // Nothing runs until subscription, and each subscriber repeats the provider checks and
        // gets its own listener.
        return Observable.<Location>create(emitter -> {
            // The application context lets the PendingIntent and listener hold no activity.
            Context context = App.instance();
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = new ArrayList<>();
            // GPS is checked first; this order only matters when the two cached fixes have the
            // same time, where the strict comparison below keeps GPS.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            }
            if (providers.isEmpty()) {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call.
                PendingIntent settings = PendingIntent.getActivity(context, 0,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
                // Wrapping the settings intent in a RESOLUTION_REQUIRED Status lets callers handle
                // this like a Play Services settings error, by starting its resolution.
                emitter.onError(new LocationSettingsException(
                        new ResolvableApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, settings))));
                return;
            }
            Location lastKnown = null;
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the newest fix; e.g. GPS at time 1000 ms and network at 5000 ms gives the
                // network fix. A cached fix of any age is accepted.
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
            }
            // A cached fix ends the stream at once, with no listener registered.
            if (lastKnown != null) {
                emitter.onNext(lastKnown);
                emitter.onComplete();
                return;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The first fix from either provider ends the stream; completion disposes the
                    // emitter, which runs the cancellable and removes the listener from both
                    // providers.
                    emitter.onNext(location);
                    emitter.onComplete();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Set before any request, so disposal at any point, including the timeout, removes the
            // listener.
            emitter.setCancellable(() -> manager.removeUpdates(listener));
            for (String provider : providers) {
                // Zero minimum time and distance ask for fixes as soon as possible, delivered on
                // the main thread whatever thread subscribed.
                manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        }).timeout(LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }
}

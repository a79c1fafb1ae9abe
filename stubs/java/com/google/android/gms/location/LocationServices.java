// Stand-in for Google Play services' LocationServices: fused location and geofencing, built on
// android.location.LocationManager (GPS and network providers, updates on the main looper).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    static LocationManager manager(Context context) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known position of the GPS and network providers, or null. */
    static Location lastKnown(Context context) {
        Location best = null;
        for (String p : PROVIDERS) {
            Location l = manager(context).getLastKnownLocation(p);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    static void listen(LocationManager lm, long interval, android.location.LocationListener l) {
        // Updates always arrive on the main looper here, whereas the fused API delivers them on
        // the looper of the thread that asked.
        for (String p : PROVIDERS) lm.requestLocationUpdates(p, interval, 0f, l, Looper.getMainLooper());
    }

    public static class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        public Location getLastLocation(GoogleApiClient client) {
            return lastKnown(client.getContext());
        }

        /** A new request for the same listener replaces its earlier one. */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            // The client need not be connected here, and only the request's interval is used,
            // whereas Play services requires a connected client and also applies priority and
            // fastest interval.
            removeLocationUpdates(client, listener);
            android.location.LocationListener l = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            listeners.put(listener, l);
            listen(manager(client.getContext()), request.interval, l);
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener l = listeners.remove(listener);
            if (l != null) manager(client.getContext()).removeUpdates(l);
        }
    }

    /**
     * Keeps the added geofences for the whole process, like the device's service does, and sends a
     * geofence's PendingIntent (with a fill-in intent GeofencingEvent reads) when the position crosses its circle.
     */
    public static class GeofencingApi {
        private static final Map<String, Fence> fences = new LinkedHashMap<>();
        private static LocationManager watched;
        private static Context appContext;

        private static final android.location.LocationListener watcher = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                for (Fence f : new ArrayList<>(fences.values())) {
                    boolean inside = f.contains(location);
                    if (inside != f.inside) {
                        f.inside = inside;
                        f.fire(inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT);
                    }
                }
            }
        };

        public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
            LocationManager lm = manager(client.getContext());
            if (lm != watched) {
                // A new application (process): start watching afresh.
                fences.clear();
                watched = lm;
                appContext = client.getContext().getApplicationContext();
                listen(lm, 0L, watcher);
            }
            Location last = lastKnown(appContext);
            // Any number of geofences is kept and there is no dwell transition, whereas Play
            // services limits an app to 100 geofences.
            for (Geofence g : request.geofences) {
                Fence f = new Fence(g, pendingIntent);
                fences.put(g.requestId, f);
                f.inside = last != null && f.contains(last);
                if (f.inside && (request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                    f.fire(Geofence.GEOFENCE_TRANSITION_ENTER);
                }
            }
            return new PendingResult<>(new Status(0, "SUCCESS"));
        }

        public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
            for (String id : requestIds) fences.remove(id);
            return new PendingResult<>(new Status(0, "SUCCESS"));
        }

        private static class Fence {
            final Geofence geofence;
            final PendingIntent intent;
            boolean inside;

            Fence(Geofence geofence, PendingIntent intent) {
                this.geofence = geofence;
                this.intent = intent;
            }

            boolean contains(Location l) {
                float[] d = new float[1];
                Location.distanceBetween(l.getLatitude(), l.getLongitude(), geofence.latitude, geofence.longitude, d);
                return d[0] <= geofence.radius;
            }

            void fire(int transition) {
                if ((geofence.transitionTypes & transition) == 0) return;
                Intent fillIn = new Intent();
                fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
                fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_IDS, new ArrayList<>(Collections.singletonList(geofence.requestId)));
                try {
                    intent.send(appContext, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    fences.remove(geofence.requestId);
                }
            }
        }
    }
}

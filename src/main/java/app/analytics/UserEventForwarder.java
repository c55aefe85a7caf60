/*
 * Relays measurement events to the registrar's callback with code 3, packing the event name,
 * timestamp and original params into one bundle.
 */
package app.analytics;

import android.os.Bundle;

import measurement.MeasurementSdk;

import relay.ConnectorListener;

import java.util.HashSet;

public final class UserEventForwarder implements MeasurementSdk.EventListener {
    public final ListenerRegistrar registrar;

    public UserEventForwarder(ListenerRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        // Skips events with a null origin, with origin "crash", or with a name in
        // ReservedEvents.NAMES.
        if (origin != null && !origin.equals("crash") && !((HashSet) ReservedEvents.NAMES).contains(name)) {
            Bundle event = new Bundle();
            event.putString("name", name);
            event.putLong("timestampInMillis", timestamp);
            event.putBundle("params", params);
            ((ConnectorListener) registrar.callback).onMessage(3, event);
        }
    }
}

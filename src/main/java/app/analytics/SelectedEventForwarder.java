/*
 * Relays measurement events whose name is in the owner's allowedEvents set to the owner's callback
 * with code 2. The bundle it sends holds a single string, the event name, under the key "events".
 */
package app.analytics;

import android.os.Bundle;

import measurement.MeasurementSdk;

import naming.EventNameAliases;

import relay.ConnectorListener;

import java.util.Set;

public final class SelectedEventForwarder implements MeasurementSdk.EventListener {
    public final EventForwardingSetup owner;

    public SelectedEventForwarder(EventForwardingSetup owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(String source, String name, Bundle bundle, long ts) {
        // Names outside the owner's set are dropped before any bundle is built.
        if (!owner.allowedEvents.contains(name)) {
            return;
        }
        Bundle eventParams = new Bundle();
        Set reservedNames = ReservedEvents.NAMES;
        // Sends the alias when EventNameAliases has one; a name with no alias goes out unchanged.
        String enabledEventName = EventNameAliases.lookup(name);
        if (enabledEventName == null) {
            enabledEventName = name;
        }
        eventParams.putString("events", enabledEventName);
        ((ConnectorListener) owner.callback).onMessage(2, eventParams);
    }
}

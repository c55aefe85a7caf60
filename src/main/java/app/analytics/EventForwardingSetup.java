/*
 * Registers a SelectedEventForwarder with the measurement SDK at construction. The forwarder reads
 * this object's callback and allowedEvents set, so it only forwards event names that are in the
 * set.
 */
package app.analytics;

import java.util.HashSet;
import java.util.Set;

import connector.AnalyticsConnector;

import measurement.MeasurementSdk;

public final class EventForwardingSetup {

    public final Set allowedEvents;
    public final AnalyticsConnector.Listener callback;

    public EventForwardingSetup(MeasurementSdk analytics, AnalyticsConnector.Listener callback) {
        this.callback = callback;
        allowedEvents = new HashSet();
        analytics.registerListener(new SelectedEventForwarder(this));
    }
}

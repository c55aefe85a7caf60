/*
 * Registers a UserEventForwarder with the measurement SDK at construction. The forwarder reads
 * this object's callback to relay each event that passes its filter.
 */
package app.analytics;

import connector.AnalyticsConnector;

import measurement.MeasurementSdk;

public final class ListenerRegistrar {
    public final AnalyticsConnector.Listener callback;

    public ListenerRegistrar(MeasurementSdk analytics, AnalyticsConnector.Listener callback) {
        this.callback = callback;
        UserEventForwarder listener = new UserEventForwarder(this);
        analytics.registerListener(listener);
    }
}

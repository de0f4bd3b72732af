/*
 * Records telemetry calls as text lines in the public calls list, so tests can assert on them.
 * createMetricId adds domain/name to a private name list and returns its index. getMetricId looks
 * that name up again, and incrementCount, startTimer and stopTimer use the index to name their
 * lines, so an id must come from createMetricId first or the list lookup throws. Failures and
 * document lifecycle callbacks are ignored.
 */
package com.amazon.apl.android;

import com.amazon.apl.android.providers.ITelemetryProvider;

import java.util.ArrayList;
import java.util.List;

/** Telemetry that records what it is told, one line a call. */
final class RecordingTelemetry implements ITelemetryProvider {

    final List<String> calls = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();

    @Override
    public int createMetricId(String domain, String name, Type type) {
        mNames.add(domain + "/" + name);
        calls.add("create " + domain + "/" + name + " " + type);
        // Ids are positions in mNames: the first metric created is 0, the next 1. Creating the
        // same name twice adds a second entry, and getMetricId then returns the first one.
        return mNames.size() - 1;
    }

    @Override
    public int getMetricId(String domain, String name) {
        return mNames.indexOf(domain + "/" + name);
    }

    @Override
    public void incrementCount(int metricId, int amount) {
        calls.add("increment " + mNames.get(metricId) + " " + amount);
    }

    @Override
    public void startTimer(int metricId) {
        calls.add("start " + mNames.get(metricId));
    }

    @Override
    public void stopTimer(int metricId) {
        calls.add("stop " + mNames.get(metricId));
    }

    @Override
    public void fail(int metricId) {
    }

    @Override
    public void onDocumentRender(RootContext rootContext) {
    }

    @Override
    public void onDocumentDisplayed() {
    }

    @Override
    public void onDocumentPaused() {
    }

    @Override
    public void onDocumentResumed() {
    }

    @Override
    public void onDocumentFinish() {
    }
}

/*
 * Sends TimeSequenceRecords to a time-sequence builder client, but only when the app holds the
 * emit permission. The constructor checks that permission once per process and stores the answer
 * in a static flag. submit() then builds an instance entry from the record's fields and metadata,
 * and gates submission on that flag.
 */
package app.latency;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.api.UPLCorrelator;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import java.util.Objects;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TsbClient {
	public final TimeSequenceBuilderClient builderClient;

	/**
	 * Shared by every instance. It stays null until the first constructor call, and submit()
	 * unboxes it, so an instance must exist before submitting.
	 */
	public static Boolean permissionGranted;

	public final ExecutorService executor;

	public TsbClient(final Context context, final ExecutorService executorService) {
		final Context appContext = context.getApplicationContext();
		// Falls back to a new single-thread executor when none is supplied.
		this.executor = (executorService == null) ? Executors.newSingleThreadExecutor() : executorService;
		this.builderClient = new TimeSequenceBuilderClient(appContext);
		// Only the first construction queries the PackageManager. Later instances reuse the cached
		// answer, even if the permission changes.
		if (TsbClient.permissionGranted == null) {
			TsbClient.permissionGranted = PackageManager.PERMISSION_GRANTED == appContext.getPackageManager()
					.checkPermission("com.amazon.timesequencebuilder.EMIT_TSB_ENTRIES", appContext.getPackageName());
		}
	}

	public final void submit(final TimeSequenceRecord entry) {
		final UPLCorrelator correlator = entry.getCorrelator();
		Objects.toString(correlator);

		final TimeSequenceInstanceEntry.Builder builder = new TimeSequenceInstanceEntry.Builder()
				.name(entry.getName()).actor(entry.getActor())
				.withUplCorrelator(correlator, entry.getTag())
				.timestamp(entry.getTimestamp());

		// copy the record's metadata onto the entry
		final Map<String, String> metadata = entry.getMetadata();
		final Set<String> keySet = metadata.keySet();
		// Each metadata key is copied onto the entry with its value.
		for (final String key : keySet) {
			builder.withMetadata(key, metadata.get(key));
		}

		final TimeSequenceEntry tsbEntry = builder.build();

		// Without the permission, the entry is still built but only an error naming the segment id
		// is logged.
		if (TsbClient.permissionGranted) {
			this.builderClient.submitEntry(tsbEntry);
		} else {
			Log.e("TSBClientImpl", "TSB Permission not granted, skipping submission: " + entry.getSegmentId());
		}

		final Bundle entryMetadata = tsbEntry.getMetadata();
		entryMetadata.toString();
	}
}

/*
 * A ConfigTask whose intent-related getters all delegate to the inherited primary object, with a
 * fixed render type.
 */
package app.latency;

import android.content.Intent;

import app.config.ConfigTask;
import identifier.Identifier;
import identifier.IntentCarrier;

public final class IntentSegmentImpl extends ConfigTask implements IntentCarrier {
	public IntentSegmentImpl(final Identifier request, final Long timestampInMs) {
		super(request, timestampInMs);
	}

	@Override
	public final String getCategory() {
		// The cast throws ClassCastException when primary does not implement IntentCarrier. The
		// other delegating getters behave the same way.
		return ((IntentCarrier) primary).getCategory();
	}

	@Override
	public final long getSourceTime() {
		return ((IntentCarrier) primary).getSourceTime();
	}

	@Override
	public final String getAction() {
		return ((IntentCarrier) primary).getAction();
	}

	@Override
	public final Intent getIntent() {
		return ((IntentCarrier) primary).getIntent();
	}

	@Override
	public final int getRenderType() {
		// Always 2, whatever the wrapped object reports.
		return 2;
	}
}

/*
 * Checks that restoring a received intent whose extra names a stashed entry hands back the stashed
 * intent itself, with the received extras added where it has none of its own, and that the entry
 * is consumed.
 */
package com.amazon.aria.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PendingIntentHolderTest {

    @Test
    public void restoresAStashedIntentOnceWithItsOwnExtrasWinning() {
        Intent stashed = new Intent("com.amazon.speech.Alexa.Presentation.APL_RenderDocument")
                .putExtra("payload", "{}").putExtra("TraceId", "stashed");
        // The entry is seeded straight into the static map under the same key the received intent
        // names below, with the current elapsed time as its timestamp.
        PendingIntentHolder.pendingIntents.put("key-1", new StashedIntent(stashed, SystemClock.elapsedRealtime()));
        Intent received = new Intent().putExtra("com.amazon.aria.PENDING_INTENT_KEY", "key-1")
                .putExtra("TraceId", "forwarded").putExtra("isPartialScreenActivity", true);

        Intent restored = PendingIntentHolder.restore(received);

        assertSame(stashed, restored);
        assertEquals("stashed", restored.getStringExtra("TraceId"));
        // This flag exists only on the received intent, so true here shows its extras are copied
        // over, while the TraceId clash above keeps the stashed value.
        assertEquals(true, restored.getBooleanExtra("isPartialScreenActivity", false));
        assertNull(restored.getStringExtra("com.amazon.aria.PENDING_INTENT_KEY"));
        // The same received intent restores nothing a second time, so the first restore removed
        // the entry.
        assertNull(PendingIntentHolder.restore(received));
    }
}

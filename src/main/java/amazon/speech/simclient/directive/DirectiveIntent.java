package amazon.speech.simclient.directive;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Reads the directive that an intent from the speech service carries: an
 * {@link IDirectiveHolder} binder in its extras under "directiveHolder".
 */
public final class DirectiveIntent {
    private static final String TAG = "SPCH-" + DirectiveIntent.class.getSimpleName();

    public static final String EXTRA_DIRECTIVE_HOLDER = "directiveHolder";

    /** How many recipients handle the directive the intent carries. */
    public static final String EXTRA_RECIPIENT_COUNT = "recipientCount";

    private DirectiveIntent() {
    }

    /**
     * @return the intent's directive, or null when it carries none or the holder can't be read
     */
    public static Directive fromIntent(Intent intent) {
        return intent == null ? null : fromIntentExtras(intent.getExtras());
    }

    /**
     * Records on the intent how many recipients handle its directive.
     */
    public static void updateRecipientCount(Intent intent, int recipientCount) {
        intent.putExtra(EXTRA_RECIPIENT_COUNT, recipientCount);
    }

    /**
     * @see #fromIntent(Intent)
     */
    public static Directive fromIntentExtras(Bundle extras) {
        final IBinder holder = extras == null ? null : extras.getBinder(EXTRA_DIRECTIVE_HOLDER);
        if (holder == null) {
            return null;
        }
        try {
            return IDirectiveHolder.Stub.asInterface(holder).getDirective();
        } catch (RemoteException e) {
            Log.e(TAG, "Unable to read the directive from its holder", e);
            return null;
        }
    }
}

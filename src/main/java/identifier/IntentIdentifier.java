/*
 * Identifier that carries an Android Intent plus optional category, action, source time and render
 * type, with id and timestamp held by BaseIdentifier. The short constructor sets only the Intent,
 * leaving category and action null and source time and render type at 0. The long constructor
 * stores every value and rejects a render type of 0. Contribution checks and toString are
 * inherited, so toString shows only the id and timestamp.
 */
package identifier;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** IntentIdentifier is an Intent based identifier */
public final class IntentIdentifier extends BaseIdentifier implements IntentCarrier {
    public IntentIdentifier(@NonNull String id, @NonNull Intent intent, long timestamp) {
        super(id, timestamp);

        if (intent == null) {
            throw new NullPointerException("intent is marked non-null but is null");
        }
        this.intent = intent;
    }

    /**
     * The lastAccessedTime argument is what getSourceTime later returns.
     */
    public IntentIdentifier(@NonNull String id, @NonNull Intent intent, long timestamp, @Nullable String category, @Nullable String action, long lastAccessedTime, int renderType) {
        super(id, timestamp);

        if (intent == null) {
            throw new NullPointerException("intent is marked non-null but is null");
        }
        this.intent = intent;
        this.category = category;
        this.action = action;
        this.sourceTime = lastAccessedTime;
        // 0 stands for a missing render type
        if (renderType == 0) {
            throw new NullPointerException("renderType is marked non-null but is null");
        }
        this.renderType = renderType;
    }

    @Nullable
    @Override
    public final String getCategory() {
        return category;
    }

    @Override
    public final long getSourceTime() {
        return sourceTime;
    }

    @Nullable
    @Override
    public final String getAction() {
        return action;
    }

    @NonNull
    @Override
    public final Intent getIntent() {
        return intent;
    }

    @Override
    public final int getRenderType() {
        return this.renderType;
    }

    public final Intent intent;
    public int renderType;
    public String category;
    public String action;
    public long sourceTime;
}

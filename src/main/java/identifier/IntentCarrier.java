package identifier;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An identifier that wraps an {@link Intent Intent} and its data.
 */
public interface IntentCarrier extends Identifier {
    /**
     * @return category, if any.
     */
    @Nullable
    String getCategory();

    /**
     * @return source time value.
     */
    long getSourceTime();

    /**
     * @return action, if any.
     */
    @Nullable
    String getAction();

    /** @return the wrapped Intent. */
    @NonNull
    Intent getIntent();

    /**
     * @return render type.
     */
    int getRenderType();
}

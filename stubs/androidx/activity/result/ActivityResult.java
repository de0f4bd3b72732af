// Stand-in for androidx.activity's ActivityResult (served only as an AAR): a result code and the
// returned data, g.
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {
    public final int resultCode;
    public final Intent g;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.g = data;
    }
}

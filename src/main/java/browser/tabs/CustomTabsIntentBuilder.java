package browser.tabs;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.load.resource.bitmap.b_2;

public final class CustomTabsIntentBuilder {

    public final Intent intent;
    public final SessionBinder session;
    public final boolean sessionEnabled;

    /** Creates a builder for a plain view intent without a session. */
    public CustomTabsIntentBuilder() {
        this.sessionEnabled = true;
        this.intent = new Intent(Intent.ACTION_VIEW);
        this.session = new SessionBinder();
    }

    /** Creates a builder whose view intent targets the session's package and carries
     * the session's callback binder; a {@code null} session is ignored. */
    public CustomTabsIntentBuilder(b_2 session) {
        this.sessionEnabled = true;
        this.intent = new Intent(Intent.ACTION_VIEW);
        this.session = new SessionBinder();
        if (session != null) {
            // session.g must be a ComponentName and session.f a WebFlowCallback, otherwise these
            // casts throw ClassCastException.
            intent.setPackage(((ComponentName) session.g).getPackageName());
            WebFlowCallback callback = (WebFlowCallback) session.f;
            Bundle bundle = new Bundle();
            // The callback binder goes under the Custom Tabs session extra, which the browser
            // reads to tie the tab to this session.
            bundle.putBinder("android.support.customtabs.extra.SESSION", callback);
            intent.putExtras(bundle);
        }
    }
}

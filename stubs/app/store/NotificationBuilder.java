// Stand-in for the support library's notification builder (renamed): callers set the fields of
// its notification, then build it.
package app.store;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilder {
    public final Context context;
    public final Object notification = new Notification();

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public Notification build() {
        return (Notification) notification;
    }
}

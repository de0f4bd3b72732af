// Stand-in piece shared by the device's services: the record of what each one is sent.
package device;

import android.app.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A device service, in process, that writes each call it is sent into {@link #sent}. */
public abstract class RecordingService extends Service {
    /** What the service was sent, one line a call, in order: "acknowledgeDirective d-1". */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
}

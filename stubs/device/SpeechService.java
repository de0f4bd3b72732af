// Stand-in for the device's speech service: answers the speech clients' binder calls and records what it is sent.
package device;

import android.content.Intent;
import android.os.IBinder;

/**
 * The device's speech service, in process. Each client binds with its own action and gets the
 * server for that side (directives, events, context, focus, settings); every server writes what
 * it is sent into {@link #sent}.
 */
public class SpeechService extends RecordingService {
    /** The permission the device requires of the apps that bind to the speech service. */
    public static final String PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";

    private final DirectiveServer mDirectiveServer = new DirectiveServer(sent);
    private final EventServer mEventServer = new EventServer(sent);
    private final ExplicitFocusServer mFocusServer = new ExplicitFocusServer(sent);

    /** The device context the service holds. */
    public final ContextServer context = new ContextServer(sent);

    /** The device's settings; {@link SettingsServer#set} changes one. */
    public final SettingsServer settings = new SettingsServer(sent);

    @Override
    public IBinder onBind(Intent intent) {
        switch (String.valueOf(intent.getAction())) {
            case DirectiveServer.ACTION:
                return mDirectiveServer;
            case EventServer.ACTION:
                return mEventServer;
            case ContextServer.ACTION:
                return context;
            case ExplicitFocusServer.ACTION:
                return mFocusServer;
            case SettingsServer.ACTION:
                return settings;
            default:
                return null;
        }
    }
}

/*
 * Client-side handle that binds to the wake word service, sends it requests and passes its
 * callbacks on to listeners the app registers. Binding goes through ConnectionListener, which
 * posts connect and disconnect messages to ConnectionHandler on the looper captured at
 * construction. handleConnected then registers this object with the service, creates a
 * BinderHandler and replays requests that were queued while unbound. Service callbacks arrive on
 * binder threads; each is posted as a message to BinderHandler and dispatched by the private
 * handleMessage to whichever listener is set. mDetectorSync guards listener, cache and connection
 * state shared between binder threads and that looper, and destroy unregisters, unbinds and drops
 * both handlers.
 */
package amazon.speech.wakewordservice;

import amazon.speech.simclient.common.GenericMetadataHelper;
import amazon.speech.simclient.common.GenericMetricsClient;
import amazon.speech.util.DebugUtil;
import amazon.speech.util.Log;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Extends the AIDL listener stub, so the on* overrides below are the callbacks the service invokes
 * on binder threads once handleConnected has passed this object to addWakeWordListener.
 */
public class WakeWordDetector extends IWakeWordListener.Stub {
    private static final String DETECTION_TYPE_WAKE_WORD = "WAKE_WORD";
    private static final String BUNDLE_KEY_DETECTION_START_TIME_MS = "detectionStartTimeMs";
    private static final String TAG = DebugUtil.getTag(DebugUtil.Module.WW, WakeWordDetector.class);
    private static final boolean DEBUG = DebugUtil.getShouldDebug(DebugUtil.Module.WW);
    /**
     * getServiceIntent keeps a resolved service only if its declared permission is one of these
     * two; any other or absent permission removes it from the candidate list.
     */
    private static final Set<String> VALID_SERVICE_PERMISSIONS = Collections.unmodifiableSet(new HashSet(Arrays.asList("amazon.speech.permission.ACCESS_WAKEWORD", "amazon.speech.permission.SEND_DATA_TO_ALEXA")));
    /**
     * Message codes for BinderHandler: each on* callback posts one of these values and
     * handleMessage switches on the same numbers, so a new event needs both a sender and a
     * matching case.
     */
    private static final int MSG_STATE_CHANGED = 2;
    private static final int MSG_WAKEWORD_DETECTED = 1;
    private static final int MSG_WAKEWORD_SPEECHMARK_RECEIVED = 4;
    private static final int MSG_AUDIOPRESENCE_EVENT_AVAILABLE = 3;
    private static final int MSG_ACOUSTIC_EVENT_UPDATE = 5;
    private static final int MSG_LOCAL_COMMAND_DETECTED = 9;
    private static final int MSG_AFE_METADATA_AVAILABLE = 6;
    private static final int MSG_AED_EVENT_SUPPORT_CHANGED = 7;
    private static final int MSG_AED_DETECTOR_STATE_CHANGED = 8;
    private static final int MSG_AED_METADATA_AVAILABLE = 10;
    /**
     * Timer metric recorded in handleMessage for the gap between a wake word detection and the
     * arrival of AFE metadata; the call there passes the same literal strings.
     */
    private static final String METRIC_LATENCY_SOURCE = "AFE";
    private static final String METRIC_LATENCY_PIVOT = "source";
    private static final String METRIC_LATENCY_NAME = "AFE.WW2MetadataLatency";
    /**
     * Codes for ConnectionHandler only; they share values with the codes above without conflict
     * because the two handlers own separate message streams.
     */
    private static final int MSG_DISCONNECTED = 2;
    private static final int MSG_CONNECTED = 1;
    /**
     * toPryonStringStyle wraps an event name in this prefix and suffix, e.g. "dogBark" becomes
     * "aed_dogBark_enabled".
     */
    private static final String PRYON_PREFIX = "aed_";
    private static final String PRYON_SUFFIX = "_enabled";
    /**
     * The only two values isValidDetectorState accepts for both setSystemDetectorState and
     * setWWDetectionState.
     */
    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 2;
    /**
     * One Binder per detector, passed as the client token on every audio-source and detector-state
     * call to the service.
     */
    private final IBinder mToken;
    /**
     * Thread whose looper checkCallingThread demands and on which ConnectionHandler runs; set from
     * the constructor argument or the creating thread.
     */
    Looper mLooper;
    private final Context mContext;
    private final GenericMetricsClient mMetricsClient;
    ConnectionListener mConnection;
    ConnectionHandler mConnectionHandler;
    BinderHandler mBinderHandler;
    /**
     * Non-null exactly while connected as far as this class knows; isConnected tests nothing else,
     * and handleDisconnected and destroy reset it.
     */
    IWakeWordService mService;
    private DetectorConnectionListener mClientConnectionListener;
    private WakeWordListener mInternalWWListener;
    private AfeMetadataListener mInternalAfeMetadataListener;
    private AudioPresenceListener mInternalAudioPresenceListener;
    private AedEventSupportChangeListener mInternalAedEventSupportChangeListener;
    private AcousticEventListener mInternalAcousticEventListener;
    private LocalCommandListener mInternalLocalCommandListener;
    /**
     * Audio source requested with queue=true while unbound; null means nothing is queued, and a
     * later queued request overwrites an earlier one.
     */
    private Integer mQueuedAudioSource;
    /**
     * Pending values are paired with the boolean flags below because 0 is never a valid state;
     * only the latest request of each kind survives until connection.
     */
    private int mPendingDetectorState = 0;
    private int mPendingWWDetectionState = 0;
    private boolean mIsPendingDetectorState = false;
    private boolean mIsPendingWWDetectionState = false;
    private boolean mAedDetectorRunning = false;
    /**
     * Starts empty, is replaced by the array the service reports in message 7, and becomes null
     * after destroy.
     */
    String[] mSupportedAcousticEvents = new String[0];
    String mAcousticEventsMetadata;
    /**
     * Detection start time from the most recent wake word bundle, or -1 when none is outstanding;
     * AFE metadata handling reads and resets it atomically.
     */
    private AtomicLong mWakeWordDetectedTime = new AtomicLong(-1L);
    /**
     * Lock shared by binder-thread callbacks, handler dispatch and the app thread around
     * listeners, cached AED data, mService and mBinderHandler.
     */
    private final Object mDetectorSync = new Object();
    /**
     * Events registerForAcousticEvent accepts even before the service has reported its own list;
     * service-reported names are accepted in addition.
     */
    static final List<String> STATIC_SUPPORTED_ACOUSTIC_EVENTS = Collections.unmodifiableList(Arrays.asList("smokeAlarm", "glassBreak", "humanPresence", "dogBark", "smokeSiren", "carbonMonoxideSiren", "babyCry", "snore", "runningWater"));
    /**
     * Random per instance; getUuid returns it and toString embeds it.
     */
    private final UUID mUuid;

    /**
     * Same as the four-argument constructor with a null looper, so the creating thread's looper is
     * used.
     */
    public WakeWordDetector(Context context, DetectorConnectionListener clientConnectionListener, boolean autoConnect) {
        this(context, clientConnectionListener, autoConnect, (Looper) null);
    }

    /**
     * Requires a context; a null looper falls back to Looper.myLooper(). With autoConnect false
     * nothing is bound until the caller invokes bindToService.
     */
    public WakeWordDetector(Context context, DetectorConnectionListener clientConnectionListener, boolean autoConnect, Looper looper) {
        if (context == null) {
            throw new IllegalArgumentException("context is marked non-null but is null");
        } else {
            this.mContext = context;
            this.mMetricsClient = new GenericMetricsClient(context);
            this.mClientConnectionListener = clientConnectionListener;
            this.mToken = new Binder();
            this.mLooper = looper == null ? Looper.myLooper() : looper;
            this.mConnection = new ConnectionListener();
            // Built before binding because onServiceConnected posts to this handler and only logs
            // when it is still null.
            this.mConnectionHandler = new ConnectionHandler(this.getLooperForConnectionHandler(), this);
            if (autoConnect) {
                this.bindToService(context);
            }

            this.mUuid = UUID.randomUUID();
            if (DEBUG) {
                logStackTrace("WakeWordDetector.CTOR", this.stringify(), Thread.currentThread().getStackTrace());
            }

        }
    }

    /**
     * Resolves the explicit bind intent. If any service answers the action, those without an
     * accepted permission are dropped; none left throws RuntimeException, several left logs an
     * error and the first is used. If the query finds nothing at all,
     * WakeWordServiceAPI.createServiceIntent() supplies the intent instead.
     */
    private static Intent getServiceIntent(Context context) {
        Intent serviceIntent = new Intent("amazon.speech.wakeword.BIND");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentServices(serviceIntent, 0);
        if (infos != null && !infos.isEmpty()) {
            Iterator iterator = infos.iterator();

            // Drop services that are not protected by one of the expected permissions.
            while (iterator.hasNext()) {
                ResolveInfo info = (ResolveInfo) iterator.next();
                ServiceInfo serviceInfo = info.serviceInfo;
                String providingPackageName = serviceInfo.packageName;
                if (!VALID_SERVICE_PERMISSIONS.contains(serviceInfo.permission)) {
                    Log.w(TAG, String.format("Service (%s) has NOT declared support for any of %s", providingPackageName, VALID_SERVICE_PERMISSIONS));
                    iterator.remove();
                }
            }

            if (infos.size() > 1) {
                Log.e(TAG, "More than one service exists to handle intent");
            }

            if (infos.isEmpty()) {
                throw new RuntimeException("No service exists with proper permission to handle " + serviceIntent.getAction());
            } else {
                // Pins package and class so bindService targets that one component rather than any
                // service matching the action.
                serviceIntent.setClassName((String) ((ResolveInfo) infos.get(0)).serviceInfo.packageName, ((ResolveInfo) infos.get(0)).serviceInfo.name);
                return serviceIntent;
            }
        } else {
            return WakeWordServiceAPI.createServiceIntent();
        }
    }

    /**
     * Delegates with no connection listener; the detector binds immediately.
     */
    public static WakeWordDetector createWakeWordDetector(Context context, Looper looper) {
        return createWakeWordDetector(context, (DetectorConnectionListener)null, looper);
    }

    public static WakeWordDetector createWakeWordDetector(Context context) {
        return createWakeWordDetector(context, (DetectorConnectionListener)null, (Looper)null);
    }

    public static WakeWordDetector createWakeWordDetector(Context context, DetectorConnectionListener clientConnectionListener) {
        return createWakeWordDetector(context, clientConnectionListener, (Looper)null);
    }

    /**
     * Returns null instead of throwing when no service resolves; otherwise constructs with
     * autoConnect true so binding starts right away.
     */
    public static WakeWordDetector createWakeWordDetector(Context context, DetectorConnectionListener clientConnectionListener, Looper looper) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        } else if (!isWakeWordDetectionAvailable(context)) {
            Log.e(TAG, "createWakeWordDetector: detection not available, returning null.");
            return null;
        } else {
            return new WakeWordDetector(context, clientConnectionListener, true, looper);
        }
    }

    /**
     * Resolves the intent first and queries again with it. Because getServiceIntent throws when
     * candidates exist but none carries an accepted permission, this method throws in that case
     * rather than returning false.
     */
    public static boolean isWakeWordDetectionAvailable(Context context) {
        Intent serviceIntent = getServiceIntent(context);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentServices(serviceIntent, 0);
        boolean returnValue = infos != null && infos.size() != 0;
        return returnValue;
    }

    /**
     * Listener getters read under mDetectorSync and, apart from getAcousticEventListener, require
     * the creating thread.
     */
    public WakeWordListener getWakeWordListener() {
        synchronized(this.mDetectorSync) {
            this.checkCallingThread();
            return this.mInternalWWListener;
        }
    }

    public AudioPresenceListener getAudioPresenceListener() {
        synchronized(this.mDetectorSync) {
            this.checkCallingThread();
            return this.mInternalAudioPresenceListener;
        }
    }

    /**
     * Reads under the lock without checkCallingThread, so unlike the other getters it does not
     * check the thread it is called from.
     */
    public AcousticEventListener getAcousticEventListener() {
        synchronized(this.mDetectorSync) {
            return this.mInternalAcousticEventListener;
        }
    }

    public AedEventSupportChangeListener getAedEventSupportChangeListener() {
        synchronized(this.mDetectorSync) {
            this.checkCallingThread();
            return this.mInternalAedEventSupportChangeListener;
        }
    }

    public void setAcousticEventListener(AcousticEventListener listener) {
        synchronized(this.mDetectorSync) {
            this.checkCallingThread();
            Log.i("TAG", "setAcousticEventListener");
            this.mInternalAcousticEventListener = listener;
        }
    }

    public void setLocalCommandListener(LocalCommandListener listener) {
        Log.i(TAG, "setLocalCommandListener: listener=" + listener);
        synchronized(this.mDetectorSync) {
            this.checkCallingThread();
            this.mInternalLocalCommandListener = listener;
        }
    }

    public void setAudioPresenceListener(AudioPresenceListener listener) {
        Log.i(TAG, "setAudioPresenceListener: listener=" + listener);
        synchronized(this.mDetectorSync) {
            this.checkCallingThread();
            this.mInternalAudioPresenceListener = listener;
        }
    }

    /**
     * Replays cached AED data at once, so a listener set after the service has reported still gets
     * the current event list and metadata. With nothing cached it only receives them later through
     * messages 7 and 10.
     */
    public void setAedEventSupportChangeListener(AedEventSupportChangeListener listener) {
        Log.i(TAG, "setAedEventSupportChangeListener: listener=" + listener);
        synchronized(this.mDetectorSync) {
            this.checkCallingThread();
            this.mInternalAedEventSupportChangeListener = listener;
            if (listener != null) {
                if (this.mSupportedAcousticEvents != null && this.mSupportedAcousticEvents.length != 0) {
                    listener.onSupportedAudioEventsChanged(this.mSupportedAcousticEvents);
                } else {
                    Log.w(TAG, "No acoustic events yet available, will not update listener.");
                }

                if (!TextUtils.isEmpty(this.mAcousticEventsMetadata)) {
                    listener.onAedMetadataAvailable(this.mAcousticEventsMetadata);
                } else {
                    Log.w(TAG, "No AED metadata yet available, will not update listener.");
                }
            }

        }
    }

    public void setWakeWordListener(WakeWordListener listener) {
        Log.i(TAG, "setWakeWordListener: listener=" + listener);
        synchronized(this.mDetectorSync) {
            this.checkCallingThread();
            this.mInternalWWListener = listener;
        }
    }

    public void setAfeMetaDataListener(AfeMetadataListener listener) {
        synchronized(this.mDetectorSync) {
            this.checkCallingThread();
            this.mInternalAfeMetadataListener = listener;
        }
    }

    /**
     * Non-queuing form: returns false while unbound and the request is not kept.
     */
    public boolean acquireAudioSource(int audioSource) {
        return this.acquireAudioSource(audioSource, false);
    }

    /**
     * Synchronizes on this, not on mDetectorSync. While unbound with queue=true it stores the
     * source and returns true; handleConnected sends it once connected. While bound it returns
     * false only when the remote call throws.
     */
    public synchronized boolean acquireAudioSource(int audioSource, boolean queue) {
        Log.i(TAG, "acquireAudioSource: audioSource=" + audioSource + " token=" + this.mToken + " queue=" + queue);
        this.checkCallingThread();
        if (!this.isConnected()) {
            if (queue) {
                Log.i(TAG, "Queueing Audio Source");
                this.mQueuedAudioSource = audioSource;
                return true;
            }

            Log.w(TAG, "Service is not connected");
            return false;
        } else {
            try {
                this.mService.acquireAudioSource(this.mToken, audioSource);
                return true;
            } catch (RemoteException e) {
                Log.w(TAG, "acquireAudioSource() failed", e);
                return false;
            }
        }
    }

    /**
     * While unbound it clears any queued source and returns false, so an acquire queued earlier is
     * never sent.
     */
    public synchronized boolean releaseAudioSource() {
        Log.i(TAG, "releaseAudioSource: token=" + this.mToken);
        this.checkCallingThread();
        if (!this.isConnected()) {
            Log.w(TAG, "Service is not connected, clearing queue");
            this.mQueuedAudioSource = null;
            return false;
        } else {
            try {
                this.mService.releaseAudioSource(this.mToken);
                return true;
            } catch (RemoteException e) {
                Log.w(TAG, "releaseAudioSource() failed", e);
                return false;
            }
        }
    }

    /**
     * Requires a non-null bundle even when unbound. The speech marks are not queued; while unbound
     * they are dropped with a warning, and a RemoteException is logged rather than thrown.
     */
    public void onWakeWordSpeechMarks(Bundle wakewordSpeechMarkData) {
        this.checkCallingThread();
        if (wakewordSpeechMarkData == null) {
            throw new IllegalArgumentException("wakewordSpeechMarkData bundle is null.");
        } else if (!this.isConnected()) {
            Log.w(TAG, "Service is not connected. Cannot notify about wakeword speechmarks.");
        } else {
            try {
                this.mService.onWakeWordSpeechMarks(wakewordSpeechMarkData);
            } catch (RemoteException e) {
                Log.wtf(TAG, "onWakeWordSpeechMarks() failed", e);
            }

        }
    }

    /**
     * Forwarded only while connected; there is no queueing, so calls made before connection return
     * false and are lost.
     */
    public boolean setPryonProperty(String property, int value) {
        Log.i(TAG, "setPryonProperty: property=" + property + " value=" + value);
        this.checkCallingThread();
        if (!this.isConnected()) {
            return false;
        } else {
            try {
                this.mService.setPryonProperty(property, value);
                return true;
            } catch (RemoteException e) {
                Log.e(TAG, "setPryonProperty() failed", e);
                return false;
            }
        }
    }

    /**
     * True only when the request reached the service. A request made while unbound returns false
     * even though it is queued and sent on connection: with STATE_ENABLED the Impl returns 1, and
     * 1 == 0 is false.
     */
    public boolean setSystemDetectorState(int detectorState) {
        return this.setSystemDetectorStateImpl(detectorState, false) == 0;
    }

    public boolean setWWDetectionState(int wwDetectionState) {
        return this.setWWDetectionStateImpl(wwDetectionState, false) == 0;
    }

    /**
     * Returns -1 for an invalid state or a failed remote call, 1 when queued while unbound, and 0
     * when sent. fromQueue only affects the log line.
     */
    private int setSystemDetectorStateImpl(int detectorState, boolean fromQueue) {
        Log.i(TAG, "setSystemDetectorStateImpl: detectorState=" + detectorState + " queued=" + fromQueue + " token=" + this.mToken);
        this.checkCallingThread();
        if (!this.isValidDetectorState(detectorState)) {
            Log.e(TAG, "setSystemDetectorStateImpl: bad state: " + detectorState);
            return -1;
        } else if (!this.isConnected()) {
            Log.i(TAG, "Queueing Request for Client with Token: " + this.mToken);
            // Overwrites any earlier pending value; calling with 1 and then 2 while unbound sends
            // only 2 on connection.
            this.mPendingDetectorState = detectorState;
            this.mIsPendingDetectorState = true;
            return 1;
        } else {
            try {
                Log.i(TAG, "Calling state request into Service");
                this.mService.setDetectorState(this.mToken, detectorState);
                return 0;
            } catch (RemoteException e) {
                Log.e(TAG, "setSystemDetectorStateImpl() failed", e);
                return -1;
            }
        }
    }

    /**
     * Same return codes and queueing as setSystemDetectorStateImpl, but it uses its own pending
     * slot and service call, so the two states queue independently.
     */
    private int setWWDetectionStateImpl(int wwDetectionState, boolean fromQueue) {
        Log.i(TAG, "setWWDetectionStateImpl, detectionState=" + wwDetectionState + ", queued=" + fromQueue + ", token=" + this.mToken);
        this.checkCallingThread();
        if (!this.isValidDetectorState(wwDetectionState)) {
            Log.e(TAG, "setWWDetectionStateImpl: bad state: " + wwDetectionState);
            return -1;
        } else if (!this.isConnected()) {
            Log.i(TAG, "Queueing Request for Client with Token: " + this.mToken);
            this.mPendingWWDetectionState = wwDetectionState;
            this.mIsPendingWWDetectionState = true;
            return 1;
        } else {
            try {
                Log.i(TAG, "Calling state request into Service");
                this.mService.setWWDetectionState(this.mToken, wwDetectionState);
                return 0;
            } catch (RemoteException e) {
                Log.e(TAG, "setWWDetectionStateImpl() failed", e);
                return -1;
            }
        }
    }

    /**
     * Accepts exactly 1 (STATE_ENABLED) and 2 (STATE_DISABLED); anything else is logged and
     * rejected.
     */
    public boolean isValidDetectorState(int state) {
        if (state != 1 && state != 2) {
            Log.w(TAG, "isValidDetectorState: invalid state=" + state);
            return false;
        } else {
            return true;
        }
    }

    public Looper getLooperForConnectionHandler() {
        return this.mLooper;
    }

    /**
     * Throws when called off the looper captured at construction. After destroy has cleared
     * mConnectionHandler it only logs wtf and returns, so the thread is no longer checked.
     */
    private void checkCallingThread() {
        if (this.mConnectionHandler == null) {
            Log.wtf(TAG, "checkCallingThread called before initialization.", new Exception());
        } else if (Looper.myLooper() != this.mLooper) {
            throw new RuntimeException("WakeWordDetector should only be called from the thread in which it was created.");
        }
    }

    /**
     * Runs connection events on mLooper. It holds the detector weakly, so messages arriving after
     * the detector is garbage collected are logged and dropped.
     */
    public static class ConnectionHandler extends Handler {
        private final WeakReference<WakeWordDetector> mDetectorRef;

        public ConnectionHandler(Looper looper, WakeWordDetector detector) {
            super(looper);
            if (detector == null) {
                throw new IllegalArgumentException("detector is marked non-null but is null");
            } else {
                this.mDetectorRef = new WeakReference(detector);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            WakeWordDetector detector = (WakeWordDetector)this.mDetectorRef.get();
            if (detector == null) {
                Log.w(WakeWordDetector.TAG, "WakeWordDetector Reference=" + this.mDetectorRef + " is no longer valid, cannot process Message=" + msg);
            } else {
                if (WakeWordDetector.DEBUG) {
                    WakeWordDetector.logStackTrace("ConnectionHandler.handleMessage", this.toString(), null);
                }

                // Code 1 carries the service IBinder and connects; code 2 breaks out of the switch
                // to handleDisconnected; any other code returns without action.
                switch(msg.what) {
                case 1:
                    detector.handleConnected((IBinder)msg.obj);
                    return;
                case 2:
                    break;
                default:
                    return;
                }

                detector.handleDisconnected();
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread.
     * handleConnected creates it, so when reached through ConnectionHandler, callbacks are
     * dispatched on mLooper. It holds the detector weakly, like ConnectionHandler.
     */
    public static class BinderHandler extends Handler {
        private final WeakReference<WakeWordDetector> mDetectorRef;

        public BinderHandler(WakeWordDetector detector) {
            if (detector == null) {
                throw new IllegalArgumentException("detector is marked non-null but is null");
            } else {
                this.mDetectorRef = new WeakReference(detector);
                if (WakeWordDetector.DEBUG) {
                    WakeWordDetector.logStackTrace("BinderHandler.CTOR", this.toString(), null);
                }

            }
        }

        @Override
        public void handleMessage(Message msg) {
            WakeWordDetector detector = (WakeWordDetector)this.mDetectorRef.get();
            if (detector == null) {
                Log.w(WakeWordDetector.TAG, "WakeWordDetector Reference=" + this.mDetectorRef + " is no longer valid, cannot process Message=" + msg);
            } else {
                if (WakeWordDetector.DEBUG) {
                    WakeWordDetector.logStackTrace("BinderHandler.handleMessage", this.toString(), null);
                }

                // Delegates to the detector's private handleMessage, which does the per-code
                // dispatch under mDetectorSync.
                detector.handleMessage(msg);
            }
        }
    }

    /**
     * ServiceConnection callbacks are not handled here; they are forwarded as messages so that
     * connect and disconnect handling runs on ConnectionHandler's looper.
     */
    public class ConnectionListener implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.i(TAG, "ConnectionListener.onServiceConnected: name=" + componentName);
            if (WakeWordDetector.this.mConnectionHandler == null) {
                Log.wtf(TAG, "onServiceConnected called before initialization.", new Exception());
            } else {
                // Code 1 with the raw IBinder as obj; ConnectionHandler turns it into
                // handleConnected(IBinder).
                WakeWordDetector.this.mConnectionHandler.sendMessage(Message.obtain(WakeWordDetector.this.mConnectionHandler, 1, service));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "ConnectionListener.onServiceDisconnected: name=" + name);
            if (WakeWordDetector.this.mConnectionHandler == null) {
                Log.wtf(TAG, "onServiceDisconnected called before initialization.", new Exception());
            } else {
                WakeWordDetector.this.mConnectionHandler.sendMessage(Message.obtain(WakeWordDetector.this.mConnectionHandler, 2));
            }
        }
    }

    @Override
    public String getUuid() {
        return this.mUuid.toString();
    }

    /**
     * Wraps the raw binder into the AIDL interface and runs the full connection sequence.
     */
    public void handleConnected(IBinder service) {
        synchronized(this.mDetectorSync) {
            this.handleConnected(IWakeWordService.Stub.asInterface(service));
        }
    }

    /**
     * Stores the service, creates BinderHandler, registers this object as a listener, replays
     * queued requests and finally tells the client. It calls acquireAudioSource, which checks the
     * calling thread, so this must run on mLooper when an audio source is queued.
     */
    public void handleConnected(IWakeWordService service) {
        synchronized(this.mDetectorSync) {
            Log.i(TAG, "Connecting to Service");
            this.mService = service;
            this.mBinderHandler = new BinderHandler(this);
            if (DEBUG) {
                logStackTrace("WakeWordDetector.handleConnected", this.stringify(), null);
            }

            try {
                this.mService.addWakeWordListener(this);
            } catch (RemoteException e) {
                if (this.mBinderHandler != null) {
                    this.mBinderHandler.removeCallbacksAndMessages(null);
                    this.mBinderHandler = null;
                }

                Log.wtf(TAG, "Failed to add WakeWordDetector=" + this + " to WakeWordService=" + this.mService + ".", e);
            }

            // Replay order is audio source, then system detector state, then wake word detection
            // state; each slot is cleared after its attempt whatever the result.
            if (this.mQueuedAudioSource != null) {
                Log.i(TAG, "Acquiring Queued Audio Source");
                this.acquireAudioSource(this.mQueuedAudioSource);
                this.mQueuedAudioSource = null;
            }

            if (this.mIsPendingDetectorState) {
                this.setSystemDetectorStateImpl(this.mPendingDetectorState, true);
                this.mIsPendingDetectorState = false;
            }

            if (this.mIsPendingWWDetectionState) {
                this.setWWDetectionStateImpl(this.mPendingWWDetectionState, true);
                this.mIsPendingWWDetectionState = false;
            }

            // Notified last, so every queued request has already been sent when the client sees
            // onConnected.
            if (this.mClientConnectionListener != null) {
                this.mClientConnectionListener.onConnected();
            }

        }
    }

    /**
     * Tries to unregister from the service, which can fail with RemoteException once the binder is
     * gone. It then clears mService, notifies the client and removes BinderHandler with its
     * pending messages, so events already posted but not yet dispatched are never delivered.
     */
    public void handleDisconnected() {
        synchronized(this.mDetectorSync) {
            if (DEBUG) {
                logStackTrace("WakeWordDetector.handleDisconnected", this.stringify(), null);
            }

            if (this.mService != null) {
                try {
                    this.mService.removeWakeWordListener(this);
                } catch (RemoteException e) {
                    Log.w(TAG, "Failed to remove WakeWordDetector=" + this.stringify() + " from WakeWordService=" + this.mService + ".", e);
                }
            }

            this.mService = null;
            if (this.mClientConnectionListener != null) {
                this.mClientConnectionListener.onDisconnected();
            }

            if (this.mBinderHandler != null) {
                this.mBinderHandler.removeCallbacksAndMessages(null);
                this.mBinderHandler = null;
            }

        }
    }

    /**
     * Runs on BinderHandler's looper under mDetectorSync. A missing listener silently drops the
     * event, except for codes 7, 8 and 10, whose payloads are cached regardless.
     */
    private void handleMessage(Message msg) {
        if (msg == null) {
            throw new IllegalArgumentException("msg is marked non-null but is null");
        } else {
            synchronized(this.mDetectorSync) {
                if (DEBUG) {
                    logStackTrace("WakeWordDetector.handleMessage", this.stringify(), null);
                }

                switch(msg.what) {
                case 1:
                    Bundle result = (Bundle)msg.obj;
                    // A bundle without the key stores -1, which later keeps the latency metric
                    // from being recorded.
                    this.mWakeWordDetectedTime.set(result.getLong("detectionStartTimeMs", -1L));
                    if (this.mInternalWWListener != null) {
                        this.mInternalWWListener.onWakeWordDetected(result);
                    }
                    break;
                case 2:
                    if (this.mInternalWWListener != null) {
                        this.mInternalWWListener.onWakeWordDetectorStateChanged((Integer)msg.obj);
                    }
                    break;
                case 3:
                    if (this.mInternalAudioPresenceListener != null) {
                        this.mInternalAudioPresenceListener.onAudioPresenceEventAvailable((Bundle)msg.obj);
                    }
                    break;
                case 4:
                    if (this.mInternalWWListener != null) {
                        this.mInternalWWListener.onCurrentWakeWordSpeechMarkReceived();
                    }
                    break;
                case 5:
                    if (this.mInternalAcousticEventListener != null) {
                        this.mInternalAcousticEventListener.onEventUpdate((Bundle) msg.obj);
                    } else {
                        Log.i("TAG", "mInternalAcousticEventListener is null");
                    }
                    break;
                case 6:
                    // getAndSet(-1) consumes the start time, so only the first AFE metadata after
                    // a detection can yield a latency sample. The listener is given the consumed
                    // value, -1 if none.
                    long detectionStartTimeMs = this.mWakeWordDetectedTime.getAndSet(-1L);
                    long currentTimeMs = SystemClock.elapsedRealtime();
                    if (this.mInternalAfeMetadataListener != null) {
                        this.mInternalAfeMetadataListener.onAfeMetadataAvailable((String)msg.obj, detectionStartTimeMs);
                    }
                    // Recorded only when the start time is non-negative and not later than the
                    // SystemClock.elapsedRealtime() reading; e.g. a start of 1000 and a reading of
                    // 1250 records 250 ms.
                    if (this.mMetricsClient != null && detectionStartTimeMs <= currentTimeMs && detectionStartTimeMs >= 0L) {
                        GenericMetadataHelper metadataHelper = new GenericMetadataHelper();
                        metadataHelper.addMetadata("source", "WAKE_WORD");
                        this.mMetricsClient.recordTimerWithMetadata("AFE", "AFE", "AFE.WW2MetadataLatency", currentTimeMs - detectionStartTimeMs, metadataHelper);
                    }
                    break;
                case 7:
                    // Cached before the listener call so setAedEventSupportChangeListener can
                    // replay it to a listener set later. A null array throws on this handler
                    // thread.
                    this.setSupportedAcousticEvents((String[])msg.obj);
                    if (this.mInternalAedEventSupportChangeListener != null) {
                        this.mInternalAedEventSupportChangeListener.onSupportedAudioEventsChanged(this.mSupportedAcousticEvents);
                    }
                    break;
                case MSG_LOCAL_COMMAND_DETECTED:
                    if (mInternalLocalCommandListener != null) {
                        mInternalLocalCommandListener.onLocalCommandDetected((Bundle) msg.obj);
                    }
                    break;
                case 8:
                    // Only records the running flag; no listener is called for this code.
                    this.setAedDetectorState((Boolean)msg.obj);
                    break;
                case MSG_AED_METADATA_AVAILABLE:
                    // Cached for later replay in setAedEventSupportChangeListener; a null payload
                    // throws IllegalArgumentException here.
                    this.setAcousticEventsMetadata((String)msg.obj);
                    if (this.mInternalAedEventSupportChangeListener != null) {
                        this.mInternalAedEventSupportChangeListener.onAedMetadataAvailable(this.mAcousticEventsMetadata);
                    }
                    break;
                }

            }
        }
    }

    private void setAcousticEventsMetadata(String acousticEventsMetadata) {
        if (acousticEventsMetadata == null) {
            throw new IllegalArgumentException("acousticEventsMetadata is marked non-null but is null");
        } else {
            synchronized(this.mDetectorSync) {
                this.mAcousticEventsMetadata = acousticEventsMetadata;
            }
        }
    }

    private void setSupportedAcousticEvents(String[] supportedAcousticEvents) {
        if (supportedAcousticEvents == null) {
            throw new IllegalArgumentException("supportedAcousticEvents is marked non-null but is null");
        } else {
            synchronized(this.mDetectorSync) {
                this.mSupportedAcousticEvents = supportedAcousticEvents;
            }
        }
    }

    /**
     * All service callbacks follow this pattern: on the binder thread, under mDetectorSync, post a
     * message to BinderHandler. When no handler exists (before connection, after a failed
     * registration, after disconnect or destroy) the event is dropped with a wtf log.
     */
    @Override
    public void onAfeMetadataAvailable(String afeMetadataJson) {
        synchronized(this.mDetectorSync) {
            if (this.mBinderHandler == null) {
                Log.wtf(TAG, "onAfeMetadataAvailable called before initialization.", new Exception());
                if (DEBUG) {
                    logStackTrace("WakeWordDetector.onAfeMetadataAvailable", this.stringify(), null);
                }
            } else {
                Message.obtain(this.mBinderHandler, 6, afeMetadataJson).sendToTarget();
            }

        }
    }

    @Override
    public void onAedEventSupportChanged(String[] supportedEvents) {
        synchronized(this.mDetectorSync) {
            if (this.mBinderHandler == null) {
                Log.wtf(TAG, "onAedEventSupportChanged called before initialization.", new Exception());
                if (DEBUG) {
                    logStackTrace("WakeWordDetector.onAedEventSupportChanged", this.stringify(), null);
                }
            } else {
                Message.obtain(this.mBinderHandler, 7, supportedEvents).sendToTarget();
            }

        }
    }

    @Override
    public void onAedMetadataAvailable(String aedMetadata) {
        synchronized(this.mDetectorSync) {
            if (this.mBinderHandler == null) {
                Log.wtf(TAG, "onAedMetadataAvailable called before initialization.", new Exception());
                if (DEBUG) {
                    logStackTrace("WakeWordDetector.onAedMetadataAvailable", this.stringify(), null);
                }
            } else {
                Message.obtain(this.mBinderHandler, 10, aedMetadata).sendToTarget();
            }

        }
    }

    @Override
    public void onAudioPresenceEventAvailable(Bundle audioPresenceResultBundle) {
        synchronized(this.mDetectorSync) {
            if (this.mBinderHandler == null) {
                Log.wtf(TAG, "onAudioPresenceEventAvailable called before initialization.", new Exception());
                if (DEBUG) {
                    logStackTrace("WakeWordDetector.onAudioPresenceEventAvailable", this.stringify(), null);
                }
            } else {
                // Each audio presence event posts two messages carrying the same Bundle object:
                // code 3 for the audio presence listener and code 5 for the acoustic event
                // listener.
                Message.obtain(this.mBinderHandler, 3, audioPresenceResultBundle).sendToTarget();
                Message.obtain(this.mBinderHandler, 5, audioPresenceResultBundle).sendToTarget();
            }

        }
    }

    @Override
    public void onCurrentWakeWordSpeechMarkReceived() {
        synchronized(this.mDetectorSync) {
            if (this.mBinderHandler == null) {
                Log.wtf(TAG, "onCurrentWakeWordSpeechMarkReceived called before initialization.", new Exception());
                if (DEBUG) {
                    logStackTrace("WakeWordDetector.onCurrentWakeWordSpeechMarkReceived", this.stringify(), null);
                }
            } else {
                Message.obtain(this.mBinderHandler, 4).sendToTarget();
            }

        }
    }

    @Override
    public void onWakeWordDetected(Bundle wakeWordResultBundle) {
        synchronized(this.mDetectorSync) {
            // The trace section covers only posting the message, not listener delivery, which
            // happens later on the handler thread.
            Trace.beginSection("WakeWordListenerBinder_onWakeWordDetected");
            if (this.mBinderHandler == null) {
                Log.wtf(TAG, "onWakeWordDetected called before initialization.", new Exception());
                if (DEBUG) {
                    logStackTrace("WakeWordDetector.onWakeWordDetected", this.stringify(), null);
                }
            } else {
                Message.obtain(this.mBinderHandler, 1, wakeWordResultBundle).sendToTarget();
            }

            Trace.endSection();
        }
    }

    @Override
    public void onWakeWordDetectorStateChanged(int wwDetectorState) {
        synchronized(this.mDetectorSync) {
            if (this.mBinderHandler == null) {
                Log.wtf(TAG, "onWakeWordDetectorStateChanged called before initialization.", new Exception());
                if (DEBUG) {
                    logStackTrace("WakeWordDetector.onWakeWordDetectorStateChanged", this.stringify(), null);
                }
            } else {
                // The int is boxed into msg.obj; handleMessage code 2 casts it back to Integer.
                Message.obtain(this.mBinderHandler, 2, wwDetectorState).sendToTarget();
            }

        }
    }

    @Override
    public void onAedDetectorStatusChanged(boolean running) {
        synchronized(this.mDetectorSync) {
            if (this.mBinderHandler == null) {
                Log.wtf(TAG, "onAedDetectorStatusChanged called before initialization.", new Exception());
                if (DEBUG) {
                    logStackTrace("WakeWordDetector.onAedDetectorStatusChanged", this.stringify(), null);
                }
            } else {
                Message.obtain(this.mBinderHandler, 8, running).sendToTarget();
            }

        }
    }

    /**
     * Public and not thread-checked; handleMessage calls it for code 8 under the same lock.
     */
    public void setAedDetectorState(boolean running) {
        synchronized(this.mDetectorSync) {
            this.mAedDetectorRunning = running;
        }
    }

    @Override
    public void onLocalCommandDetected(Bundle localCommandResultBundle) {
        synchronized(this.mDetectorSync) {
            if (this.mBinderHandler == null) {
                Log.wtf(TAG, "onLocalCommandDetected called before initialization.", new Exception());
                if (DEBUG) {
                    logStackTrace("WakeWordDetector.onLocalCommandDetected", this.stringify(), null);
                }
            } else {
                Message.obtain(this.mBinderHandler, 9, localCommandResultBundle).sendToTarget();
            }

        }
    }

    /**
     * Requires the creating thread, an acoustic event listener and a live service, each enforced
     * by throwing. The event must be in the static list or the service-reported list, and is sent
     * in prefixed form, e.g. "glassBreak" as "aed_glassBreak_enabled". Returns false only when the
     * remote call fails.
     */
    public boolean registerForAcousticEvent(String event) {
        synchronized (mDetectorSync) {
            checkCallingThread();
            Log.i(TAG, "registerForAcousticEvent: event=" + event);
            if (mInternalAcousticEventListener == null) {
                throw new IllegalStateException("No AcousticEventListener registered!");
            } else if (mService == null) {
                throw new IllegalStateException("Service was null!");
            } else if (!STATIC_SUPPORTED_ACOUSTIC_EVENTS.contains(event) && !Arrays.asList(mSupportedAcousticEvents).contains(event)) {
                throw new IllegalArgumentException("Unsupported Event: " + event);
            } else {
                try {
                    mService.registerForAcousticEvent(this, toPryonStringStyle(event));
                    return true;
                } catch (RemoteException e) {
                    Log.e(TAG, "registerForAcousticEvent failed", e);
                    return false;
                }
            }
        }
    }

    /**
     * Same checks and conversion as registerForAcousticEvent, but calls deregisterForAcousticEvent
     * on the service.
     */
    public boolean deregisterForAcousticEvent(String event) {
        synchronized (mDetectorSync) {
            checkCallingThread();
            Log.i(TAG, "deregisterForAcousticEvent");
            if (mInternalAcousticEventListener == null) {
                throw new IllegalStateException("AcousticEventListener is null");
            } else if (mService == null) {
                throw new IllegalStateException("Service was null!");
            } else if (!STATIC_SUPPORTED_ACOUSTIC_EVENTS.contains(event) && !Arrays.asList(mSupportedAcousticEvents).contains(event)) {
                throw new IllegalArgumentException("Unsupported Event: " + event);
            } else {
                try {
                    mService.deregisterForAcousticEvent(this, toPryonStringStyle(event));
                    return true;
                } catch (RemoteException e) {
                    Log.e(TAG, "deregisterForAcousticEvent failed", e);
                    return false;
                }
            }
        }
    }

    /**
     * Unregisters, unbinds, then clears listeners, cached AED data and both handlers under
     * mDetectorSync. The listener setters below run checkCallingThread while mConnectionHandler is
     * still set, so this must be called on the creating thread; on another thread it throws after
     * unbinding.
     */
    public void destroy() {
        synchronized(this.mDetectorSync) {
            if (DEBUG) {
                logStackTrace("WakeWordDetector.destroy", this.stringify(), Thread.currentThread().getStackTrace());
            }

            // The listener is removed only while connected. A registered connection is unbound.
            if (this.mService != null) {
                try {
                    this.mService.removeWakeWordListener(this);
                } catch (RemoteException e) {
                    Log.w(TAG, "Failed to remove WakeWordDetector=" + this.stringify() + " from WakeWordService=" + this.mService + ".", e);
                }
            }

            if (this.mConnection != null) {
                try {
                    // unbindService throws IllegalArgumentException for a connection that is not
                    // bound; that case is logged and teardown continues.
                    this.mContext.unbindService(this.mConnection);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "WakeWordDetector=" + this.stringify() + " was not bound.", e);
                }
            }

            this.mService = null;
            this.mConnection = null;
            this.mClientConnectionListener = null;
            this.setAudioPresenceListener((AudioPresenceListener)null);
            this.setWakeWordListener((WakeWordListener)null);
            this.setAcousticEventListener((AcousticEventListener)null);
            this.setLocalCommandListener((LocalCommandListener)null);
            this.setAfeMetaDataListener((AfeMetadataListener)null);
            this.mInternalAedEventSupportChangeListener = null;
            if (this.mSupportedAcousticEvents != null) {
                // Nulls the entries of the cached array itself, which is the same instance earlier
                // passed to onSupportedAudioEventsChanged.
                Arrays.fill(this.mSupportedAcousticEvents, (Object)null);
            }

            this.mSupportedAcousticEvents = null;
            this.mAcousticEventsMetadata = null;
            // Removing pending messages discards queued connect and disconnect events, and once
            // the field is null checkCallingThread stops enforcing the thread.
            if (this.mConnectionHandler != null) {
                this.mConnectionHandler.removeCallbacksAndMessages(null);
            }

            this.mConnectionHandler = null;
            if (this.mBinderHandler != null) {
                this.mBinderHandler.removeCallbacksAndMessages(null);
            }

            // With mBinderHandler null, later service callbacks take the wtf-and-drop branch
            // instead of posting.
            this.mBinderHandler = null;
        }
    }

    /**
     * Logs an error every time it returns false, including from the internal request paths that
     * check it.
     */
    public boolean isConnected() {
        if (this.mService != null) {
            return true;
        } else {
            Log.e(TAG, "not connected to the wakeword service");
            return false;
        }
    }

    /**
     * Flag 1 is Context.BIND_AUTO_CREATE. getServiceIntent can throw here. If bindService returns
     * false, mConnection is cleared so destroy skips unbindService, and the client listener is not
     * notified.
     */
    public void bindToService(Context context) {
        Log.i(TAG, "Binding to the WakeWordService");
        if (!context.bindService(getServiceIntent(context), this.mConnection, 1)) {
            Log.e(TAG, "bind to wakeword service failed");
            this.mConnection = null;
            this.mService = null;
        }

    }

    @Override
    public String toString() {
        return "WakeWordDetector(uuid=" + this.getUuid() + ")";
    }

    /**
     * Debug description that adds both handlers to toString, used in stack-trace logs and failure
     * messages.
     */
    private String stringify() {
        return "WakeWordDetector{this=" + this + " ConnectionHandler=" + this.mConnectionHandler + " BinderHandler=" + this.mBinderHandler + "}";
    }

    /**
     * Logs the label at info level and, when frames are given, each trimmed frame at debug level;
     * callers pass null to log only the label.
     */
    private static void logStackTrace(String label, String target, StackTraceElement[] stackTraceElements) {
        Log.i(TAG, label + " " + target);
        if (stackTraceElements != null) {
            Iterator iterator = trimStackTrace(stackTraceElements).iterator();

            while(iterator.hasNext()) {
                StackTraceElement stackTraceElement = (StackTraceElement)iterator.next();
                Log.d(TAG, label + " > " + stackTraceElement);
            }
        }

    }

    /**
     * Drops the first two frames and the last one: for 10 frames it returns indices 2 to 8, seven
     * frames. Three or fewer frames give an empty list.
     */
    private static List<StackTraceElement> trimStackTrace(StackTraceElement[] stackTraceElements) {
        if (stackTraceElements != null && stackTraceElements.length > 2) {
            List<StackTraceElement> stackList = Arrays.asList(stackTraceElements);
            return stackList.subList(2, stackList.size() - 1);
        } else {
            return new ArrayList();
        }
    }

    /**
     * Converts a plain event name into the form the service expects, e.g. "snore" becomes
     * "aed_snore_enabled". A name that already starts with the prefix or ends with the suffix
     * throws IllegalArgumentException rather than being passed through.
     */
    public static String toPryonStringStyle(String event) {
        if (!event.startsWith("aed_") && !event.endsWith("_enabled")) {
            return "aed_" + event + "_enabled";
        } else {
            throw new IllegalArgumentException("Expected AED style string, got " + event);
        }
    }
}

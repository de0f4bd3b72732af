/*
 * Connects to a data collection service over Android binding, registers itself as the near-miss
 * listener and delivers each near-miss Bundle to one local WakeWordNearMissListener. Binding
 * callbacks go through ConnectionHandler, so connect and disconnect handling runs on the looper
 * given at construction. Incoming binder callbacks go through BinderHandler, which is created
 * during connect handling, so listener delivery also runs on that thread. Every state change is
 * made under mDetectorSync. Listener access must come from the creating looper's thread, and
 * destroy() releases the listener registration, the binding and pending messages.
 */
package amazon.speech.wakewordservice;

import amazon.speech.util.DebugUtil;
import amazon.speech.util.Log;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WakeWordNearMissDetector extends IWakeWordNearMissListener.Stub {
  private static final String TAG = DebugUtil.getTag(DebugUtil.Module.WW, WakeWordNearMissDetector.class);
  private static final boolean DEBUG = DebugUtil.getShouldDebug(DebugUtil.Module.WW);
  private static final String ACTION_COLLECT_DATA = "amazon.speech.intent.action.COLLECT_DATA";
  /**
   * Id supplied by the service through onConnected and passed back when removing the listener; it
   * stays null until that callback arrives.
   */
  private String mListenerId;
  private static final String PERMISSION_ACCESS_ASPS = "amazon.speech.permission.ACCESS_ASPS";
  /**
   * Connection messages use codes 1 and 2 on ConnectionHandler, while near-miss messages use code
   * 1 on the separate BinderHandler, so the shared value never collides.
   */
  private static final int MSG_CONNECTED = 1;
  private static final int MSG_DISCONNECTED = 2;
  private static final int MSG_WAKEWORD_NEARMISS_DETECTED = 1;
  /**
   * Guards the listener, service and handler fields, which are touched from the binder thread, the
   * handler thread and callers.
   */
  private final Object mDetectorSync = new Object();
  Looper mLooper;
  private WakeWordNearMissListener mInternalListener;
  ConnectionListener mConnection;
  private final Context mContext;
  ConnectionHandler mConnectionHandler;
  /**
   * Non-null only between a successful registration in handleConnected and a disconnect or
   * destroy; onNearMissDetected drops events while it is null.
   */
  Handler mBinderHandler;
  IWakeWordDataManager mService;

  public WakeWordNearMissDetector(Context context, Looper looper, boolean bindToService) {
    if (context == null)
      throw new IllegalArgumentException("Context cannot be null)");
    this.mContext = context;
    // With a null looper the calling thread's looper is used; if that thread has none, the
    // ConnectionHandler constructor below gets null as its looper.
    this.mLooper = (looper == null) ? Looper.myLooper() : looper;
    this.mConnection = new ConnectionListener();
    this.mConnectionHandler = new ConnectionHandler(this.mLooper, this);
    if (bindToService)
      bindToService(context);
    if (DEBUG)
      logStackTrace("WakeWordNearMissDetector.CTOR", stringify(), Thread.currentThread().getStackTrace());
  }

  /**
   * Enforces that listener access happens on the ConnectionHandler's looper thread; after destroy
   * has cleared that handler the check only logs instead of throwing.
   */
  private void checkCallingThread() {
    if (this.mConnectionHandler == null) {
      Log.wtf(TAG, "checkCallingThread called before initialization.", new Exception());
      return;
    }
    Looper looper = Looper.myLooper();
    if (looper != this.mConnectionHandler.getLooper())
      throw new RuntimeException("WakeWordNearMissDetector should only be called from the thread in which it was created.");
  }

  public static WakeWordNearMissDetector createWakeWordNearMissDetector(Context context, Looper looper) {
    if (context == null)
      throw new IllegalArgumentException("Context cannot be null)");
    // Returns null instead of throwing, so callers must check the result before use.
    if (!isNearMissDetectionAvailable(context)) {
      Log.wtf(TAG, "createWakeWordNearMissDetector: detection not available, returning null.", new Exception());
      return null;
    }
    return new WakeWordNearMissDetector(context, looper, true);
  }

  // Targets the first data collection service whose package holds the ASPS permission.
  private static Intent getServiceIntent(Context context) {
    Intent intent = new Intent("amazon.speech.intent.action.COLLECT_DATA");
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);
    if (list != null && !list.isEmpty())
      for (ResolveInfo resolveInfo : list) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED; the first matching service wins and
        // the loop stops there.
        if (packageManager.checkPermission("amazon.speech.permission.ACCESS_ASPS", resolveInfo.serviceInfo.packageName) == 0) {
          ServiceInfo serviceInfo = resolveInfo.serviceInfo;
          intent.setClassName(serviceInfo.packageName, serviceInfo.name);
          break;
        }
      }
    // No resolved service held the permission, so the fixed intent from WakeWordServiceAPI is used
    // instead.
    if (intent.getComponent() == null) {
      Log.w(TAG, "Unable to determine WakeWordService host. Defaulting to back compat values");
      return WakeWordServiceAPI.createServiceIntent();
    }
    return intent;
  }

  private void handleMessage(Message message) {
    if (message == null)
      throw new IllegalArgumentException("msg is marked non-null but is null");
    synchronized (this.mDetectorSync) {
      if (DEBUG)
        logStackTrace("WakeWordNearMissDetector.handleMessage", stringify(), null);
      // Only code 1 (a near miss) is handled; the Bundle is the one posted by onNearMissDetected
      // and is dropped if no listener is set.
      if (message.what == 1 && this.mInternalListener != null)
        this.mInternalListener.onNearMissDetected((Bundle) message.obj);
      return;
    }
  }

  public static boolean isNearMissDetectionAvailable(Context context) {
    if (context == null)
      throw new IllegalArgumentException("Context cannot be null)");
    PackageManager packageManager = context.getPackageManager();
    // Checks whichever intent getServiceIntent chose, including the fallback, so availability
    // means that intent resolves to at least one service.
    Intent intent = getServiceIntent(context);
    List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);
    return (list != null && !list.isEmpty());
  }

  private static void logStackTrace(String label, String state, StackTraceElement[] stackTrace) {
    Log.i(TAG, label + " " + state);
    if (stackTrace != null)
      for (StackTraceElement stackTraceElement : trimStackTrace(stackTrace))
        Log.d(TAG, label + " > " + stackTraceElement);
  }

  private String stringify() {
    return "WakeWordNearMissDetector{this=" + this + " ConnectionHandler=" + this.mConnectionHandler + " BinderHandler=" + this.mBinderHandler + "}";
  }

  private static List<StackTraceElement> trimStackTrace(StackTraceElement[] stackTrace) {
    if (stackTrace == null || stackTrace.length <= 2)
      return new ArrayList<StackTraceElement>();
    // Drops the first two frames and the last one; for a 5-frame trace this keeps indices 2 and 3,
    // and a 3-frame trace yields an empty list.
    return Arrays.asList(stackTrace).subList(2, stackTrace.length - 1);
  }

  public void bindToService(Context context) {
    Log.i(TAG, "Binding to the WakeWordService");
    Intent intent = getServiceIntent(context);
    // Flag 1 is Context.BIND_AUTO_CREATE; the service connects asynchronously through
    // ConnectionListener.
    boolean bound = context.bindService(intent, this.mConnection, 1);
    if (!bound) {
      Log.e(TAG, "bind to wakeword service failed");
      // Clearing the connection on failure keeps destroy from calling unbindService for a binding
      // that never happened.
      this.mConnection = null;
      this.mService = null;
    }
  }

  public void destroy() {
    synchronized (this.mDetectorSync) {
      if (DEBUG)
        logStackTrace("WakeWordNearMissDetector.destroy", stringify(), Thread.currentThread().getStackTrace());
      if (this.mService != null) {
        try {
          this.mService.removeWakeWordNearMissListener(this.mListenerId);
        } catch (RemoteException remoteException) {
          Log.w(TAG, "Failed to remove WakeWordNearMissDetector= from WakeWordService=" + this.mService + ".", remoteException);
        }
      }
      if (this.mConnection != null) {
        try {
          this.mContext.unbindService(this.mConnection);
        } catch (IllegalArgumentException e) {
          Log.w(TAG, "WakeWordNearMissDetector was not bound.", e);
        }
      }
      this.mService = null;
      this.mConnection = null;
      // This runs checkCallingThread while the handlers are still set, so destroy throws if called
      // from a thread other than the creating looper's.
      setWakeWordNearMissListener(null);
      // Removing pending messages discards queued connect, disconnect and near-miss messages so
      // none reach the detector after teardown.
      if (this.mConnectionHandler != null)
        this.mConnectionHandler.removeCallbacksAndMessages(null);
      this.mConnectionHandler = null;
      if (this.mBinderHandler != null)
        this.mBinderHandler.removeCallbacksAndMessages(null);
      this.mBinderHandler = null;
      return;
    }
  }

  public Looper getLooperForConnectionHandler() {
    return this.mLooper;
  }

  public WakeWordNearMissListener getWakeWordNearMissListener() {
    synchronized (this.mDetectorSync) {
      checkCallingThread();
      return this.mInternalListener;
    }
  }

  public void handleConnected(IBinder binder) {
    synchronized (this.mDetectorSync) {
      IWakeWordDataManager service = IWakeWordDataManager.Stub.asInterface(binder);
      handleConnected(service);
      return;
    }
  }

  public void handleDisconnected() {
    synchronized (this.mDetectorSync) {
      if (DEBUG)
        logStackTrace("WakeWordNearMissDetector.handleDisconnected", stringify(), null);
      // The remote removal is attempted even though the binder may already be dead; a
      // RemoteException is only logged.
      if (this.mService != null)
        try {
          this.mService.removeWakeWordNearMissListener(this.mListenerId);
        } catch (RemoteException remoteException) {
          Log.w(TAG, "Failed to remove WakeWordNearMissListener from WakeWordService=" + this.mService + ".", remoteException);
        }
      this.mService = null;
      if (this.mBinderHandler != null) {
        this.mBinderHandler.removeCallbacksAndMessages(null);
        this.mBinderHandler = null;
      }
      return;
    }
  }

  public boolean isConnected() {
    // Reflects only whether a service object is held, read without the lock; a failed registration
    // in handleConnected still leaves this true.
    if (this.mService != null)
      return true;
    Log.e(TAG, "not connected to the wakeword service");
    return false;
  }

  @Override
  public void onAedNearMissDetected(Bundle bundle) {}

  @Override
  public void onConnected(String listenerId) {
    synchronized (this.mDetectorSync) {
      this.mListenerId = listenerId;
      return;
    }
  }

  @Override
  public void onNearMissDetected(Bundle bundle) {
    synchronized (this.mDetectorSync) {
      Log.i(TAG, "onNearMissDetected");
      if (this.mBinderHandler == null) {
        Log.wtf(TAG, "onNearMissDetected called before initialization.", new Exception());
        if (DEBUG)
          logStackTrace("WakeWordNearMissDetector.onNearMissDetected", stringify(), null);
        return;
      }
      Message
              .obtain(this.mBinderHandler, 1, bundle)
              .sendToTarget();
      return;
    }
  }

  /**
   * Must be called on the creating looper's thread; passing null stops delivery without
   * unregistering from the service.
   */
  public void setWakeWordNearMissListener(WakeWordNearMissListener listener) {
    Log.i(TAG, "setWakeWordNearMissListener, listener=" + listener);
    synchronized (this.mDetectorSync) {
      checkCallingThread();
      this.mInternalListener = listener;
      return;
    }
  }

  public void handleConnected(IWakeWordDataManager service) {
    synchronized (this.mDetectorSync) {
      Log.i(TAG, "Connecting to Service");
      this.mService = service;
      // The Handler is created without a looper, so it binds to the thread running this method,
      // normally the ConnectionHandler's looper thread.
      this.mBinderHandler = new BinderHandler(this);
      if (DEBUG)
        logStackTrace("WakeWordNearMissDetector.handleConnected", stringify(), null);
      try {
        this.mService.addWakeWordNearMissListener(this);
      } catch (RemoteException remoteException) {
        // On a failed registration the BinderHandler is dropped so later callbacks are ignored,
        // while mService stays set.
        if (this.mBinderHandler != null) {
          this.mBinderHandler.removeCallbacksAndMessages(null);
          this.mBinderHandler = null;
        }
        Log.wtf(TAG, "Failed to add WakeWordNearMissDetector=" + this + " to WakeWordService=" + this.mService + ".", remoteException);
      }
      return;
    }
  }

  /**
   * Holds the detector weakly so queued messages do not keep it alive; a collected detector makes
   * messages be logged and dropped.
   */
  public static class BinderHandler extends Handler {
    private final WeakReference<WakeWordNearMissDetector> mDetectorRef;

    public BinderHandler(WakeWordNearMissDetector detector) {
      if (detector == null)
        throw new IllegalArgumentException("detector is marked non-null but is null");
      this.mDetectorRef = new WeakReference<WakeWordNearMissDetector>(detector);
      if (WakeWordNearMissDetector.DEBUG)
        WakeWordNearMissDetector.logStackTrace("BinderHandler.CTOR", toString(), null);
    }

    @Override
    public void handleMessage(Message message) {
      WakeWordNearMissDetector wakeWordNearMissDetector = this.mDetectorRef.get();
      if (wakeWordNearMissDetector == null) {
        Log.w(TAG, "WakeWordNearMissDetector Reference=" + this.mDetectorRef + " is no longer valid, cannot process Message=" + message);
        return;
      }
      if (WakeWordNearMissDetector.DEBUG)
        WakeWordNearMissDetector.logStackTrace("BinderHandler.handleMessage", toString(), null);
      wakeWordNearMissDetector.handleMessage(message);
    }
  }

  /**
   * Runs connect (1, carrying the IBinder) and disconnect (2) messages on the detector's looper;
   * other codes are ignored.
   */
  public static class ConnectionHandler extends Handler {
    private final WeakReference<WakeWordNearMissDetector> mDetectorRef;

    public ConnectionHandler(Looper looper, WakeWordNearMissDetector detector) {
      super(looper);
      if (detector == null)
        throw new IllegalArgumentException("detector is marked non-null but is null");
      this.mDetectorRef = new WeakReference<WakeWordNearMissDetector>(detector);
    }

    @Override
    public void handleMessage(Message message) {
      WakeWordNearMissDetector wakeWordNearMissDetector = this.mDetectorRef.get();
      if (wakeWordNearMissDetector == null) {
        Log.w(TAG, "WakeWordNearMissDetector Reference=" + this.mDetectorRef + " is no longer valid, cannot process Message=" + message);
        return;
      }
      if (WakeWordNearMissDetector.DEBUG)
        WakeWordNearMissDetector.logStackTrace("ConnectionHandler.handleMessage", toString(), null);
      switch (message.what) {
        case 1:
          wakeWordNearMissDetector.handleConnected((IBinder) message.obj);
          break;
        case 2:
          wakeWordNearMissDetector.handleDisconnected();
          break;
      }
    }
  }

  /**
   * Forwards bind callbacks as messages instead of handling them directly, so all connection state
   * changes happen on the ConnectionHandler's thread.
   */
  public class ConnectionListener implements ServiceConnection {
    public ConnectionListener() {}

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      Log.i(TAG, "ConnectionListener.onServiceConnected: name=" + name);
      if (mConnectionHandler == null) {
        Log.wtf(TAG, "onServiceConnected called before initialization.", new Exception());
        return;
      }
      // The binder travels as the message object and is converted in handleConnected(IBinder).
      Message.obtain(mConnectionHandler, 1, binder).sendToTarget();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Log.i(TAG, "ConnectionListener.onServiceDisconnected: name=" + name);
      if (mConnectionHandler == null) {
        Log.wtf(TAG, "onServiceDisconnected called before initialization.", new Exception());
        return;
      }
      Message.obtain(mConnectionHandler, 2).sendToTarget();
    }
  }
}

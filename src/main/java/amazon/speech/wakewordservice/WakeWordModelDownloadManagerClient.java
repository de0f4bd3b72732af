package amazon.speech.wakewordservice;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.util.DebugUtil;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.List;

/**
 * Client for interacting with the WakeWordService to download wake word models. Listeners may be
 * registered with the client to receive updates on the status of model downloads.
 *
 * @see IWakeWordModelDownloadListener
 */
public class WakeWordModelDownloadManagerClient extends BaseClient<IWakeWordModelDownloadManager> {
  private static final String TAG =
      DebugUtil.getTag(DebugUtil.Module.WW, WakeWordModelDownloadManagerClient.class);

  /**
   * Shared by wwServiceExists and the client constructor, so the existence check looks up the same
   * action the client later binds to.
   */
  static final Intent GET_DOWNLOAD_MGR_INTENT =
      new Intent("amazon.speech.intent.action.GET_WWM_DOWNLOAD_MANAGER");

  /**
   * Creates a new WakeWordModelDownloadManagerClient.
   *
   * @param context The application context on which the client should operate
   */
  public WakeWordModelDownloadManagerClient(@NonNull Context context) {
    // Uses the asynchronous connection manager; the other constructor lets a different manager be
    // supplied.
    this(context, new AsyncServiceConnectionManager());
  }

  /**
   * Checks to see if the wakeword service exists
   *
   * @param context The application {@link Context} to use when checking for the service
   * @return True if the service exists, false otherwise
   */
  public static boolean wwServiceExists(@NonNull Context context) {
    return BaseClient.serviceExists(
        context, GET_DOWNLOAD_MGR_INTENT, "amazon.speech.permission.ACCESS_WAKEWORD");
  }

  /**
   * Registers the provided {@link IWakeWordModelDownloadListener} to receive updates for
   * model downloads.
   *
   * @param wwListener The listener to add
   */
  public synchronized void addWakeWordModelDownloadListener(@NonNull IWakeWordModelDownloadListener wwListener) {
    String.format("addWakeWordModelDownloadListener: [%s]", wwListener);
    try {
      // A RemoteException is logged and swallowed, so the caller gets no signal that registration
      // failed.
      getService().addWakeWordModelDownloadListener(wwListener);
    } catch (RemoteException e) {
      Log.e(TAG, "RemoteException attempting to add WW model download listener", e);
    }
  }

  @Override
  public BaseClient<IWakeWordModelDownloadManager>.BaseClientServiceConnection createServiceConnection() {
    return new BaseClientServiceConnection() {
      @Override
      public IWakeWordModelDownloadManager convertIBinderToService(IBinder iBinder) {
        // AIDL conversion of the bound binder into the manager interface used by getService().
        return IWakeWordModelDownloadManager.Stub.asInterface(iBinder);
      }
    };
  }

  /**
   * Triggers download of the wake word model for the provided locale and wake words.
   *
   * @param locale       The locale of the wake word model to download
   * @param encodedWWIds An encoded List of wakeword ids that represents each wake word in the model to download
   */
  public synchronized void downloadWakeWordModel(@NonNull String locale, @NonNull String encodedWWIds) {
    new StringBuilder("downloadWakeWordModel: [")
        .append(locale)
        .append("], [")
        .append(encodedWWIds)
        .append("]");
    try {
      getService().downloadWakeWordModel(locale, encodedWWIds);
    } catch (RemoteException e) {
      Log.e(
          TAG,
          "RemoteException triggering model download for locale [" + locale + "] and wakewords ["
              + encodedWWIds + "]",
          e);
    }
  }

  /**
   * Gets the ecIds of currently downloaded models
   *
   * @return List of Encoded WakeWord Ids, or null if the remote call fails
   */
  public synchronized List<String> getWakeWordEcids() {
    try {
      // Returns null rather than an empty list when the remote call fails, so callers must tell
      // "failed" from "no models".
      return getService().getWakeWordEcids();
    } catch (RemoteException exception) {
      Log.e(TAG, "RemoteException attempting to get WW model ecids", exception);
    }
    return null;
  }

  /**
   * Unregisters the provided {@link IWakeWordModelDownloadListener} from receiving updates for
   * model downloads.
   *
   * @param wwListener The listener to remove
   */
  public synchronized void removeWakeWordModelDownloadListener(@NonNull IWakeWordModelDownloadListener wwListener) {
    String.format("removeWakeWordModelDownloadListener: [%s]", wwListener);
    try {
      getService().removeWakeWordModelDownloadListener(wwListener);
    } catch (RemoteException e) {
      Log.e(TAG, "RemoteException attempting to remove WW model download listener", e);
    }
  }

  @VisibleForTesting
  public WakeWordModelDownloadManagerClient(
      @NonNull Context context, @NonNull ServiceConnectionManager serviceConnectionManager) {
    // This permission string must stay the same as the one wwServiceExists checks, or the check
    // and the binding would disagree.
    super(
        IWakeWordModelDownloadManager.class,
        context,
        GET_DOWNLOAD_MGR_INTENT,
        "amazon.speech.permission.ACCESS_WAKEWORD",
        serviceConnectionManager);
  }
}

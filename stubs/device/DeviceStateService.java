// Stand-in for the device's device state service: answers DeviceStateClient's binder calls and records what it is sent.
package device;

import amazon.speech.simclient.devicestate.AlexaEntity;
import amazon.speech.simclient.devicestate.BrandAnimationState;
import amazon.speech.simclient.devicestate.BrandAnimationStateUpdate;
import amazon.speech.simclient.devicestate.CallbackResult;
import amazon.speech.simclient.devicestate.IBooleanCallback;
import amazon.speech.simclient.devicestate.IBrandAnimationEventCallbackIPC;
import amazon.speech.simclient.devicestate.ILongCallback;
import amazon.speech.simclient.devicestate.ISimClientDeviceStateServer;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device state service, in process. Tap-to-stop is on while no client has it disabled; the
 * device has been idle since the service started; allow lists are accepted; the brand animation
 * starts and finishes at once (nothing is drawn).
 */
public class DeviceStateService extends RecordingService {
    public static final String ACTION = "amazon.speech.simclient.devicestate.BIND";

    /** The clients that have tap-to-stop disabled. */
    private final Set<IBinder> mTapToStopDisablers = new HashSet<>();
    private final long mStartUptimeMillis = SystemClock.uptimeMillis();

    private final ISimClientDeviceStateServer.Stub mBinder = new ISimClientDeviceStateServer.Stub() {
        @Override
        public void disableTapToStop(IBinder client) {
            sent.add("disableTapToStop");
            synchronized (mTapToStopDisablers) {
                mTapToStopDisablers.add(client);
            }
        }

        @Override
        public void enableTapToStop(IBinder client) {
            sent.add("enableTapToStop");
            synchronized (mTapToStopDisablers) {
                mTapToStopDisablers.remove(client);
            }
        }

        @Override
        public void retrieveDeviceIdleTime(ILongCallback callback) throws RemoteException {
            sent.add("retrieveDeviceIdleTime");
            callback.onResult(CallbackResult.SUCCESS.name(),
                    SystemClock.uptimeMillis() - mStartUptimeMillis);
        }

        @Override
        public void submitCloudTrafficBlockConfigOverride(String screenId,
                List<AlexaEntity> displayedCards, IBooleanCallback result) throws RemoteException {
            sent.add("submitCloudTrafficBlockConfigOverride " + screenId);
            result.onResult(CallbackResult.SUCCESS.name(), true);
        }

        @Override
        public void removeCloudTrafficBlockConfigOverride(String screenId, IBooleanCallback result)
                throws RemoteException {
            sent.add("removeCloudTrafficBlockConfigOverride " + screenId);
            result.onResult(CallbackResult.SUCCESS.name(), true);
        }

        @Override
        public void showBrandAnimation(IBrandAnimationEventCallbackIPC callback)
                throws RemoteException {
            sent.add("showBrandAnimation");
            if (callback != null) {
                for (BrandAnimationState state : new BrandAnimationState[] {
                        BrandAnimationState.STARTING, BrandAnimationState.FINISHING}) {
                    callback.onBrandAnimationStateUpdate(
                            BrandAnimationStateUpdate.create(state).toBundle());
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * @return true while no client has tap-to-stop disabled
     */
    public boolean isTapToStopEnabled() {
        synchronized (mTapToStopDisablers) {
            return mTapToStopDisablers.isEmpty();
        }
    }
}

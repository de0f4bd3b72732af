// Stand-in for the device's wake-word service: records what it is sent and tells its listeners of the detections it is given.
package device;

import amazon.speech.wakewordservice.IWakeWordListener;
import amazon.speech.wakewordservice.IWakeWordService;
import amazon.speech.wakewordservice.WakeWord;
import amazon.speech.wakewordservice.WakeWordUpdate;
import amazon.speech.wakewordservice.WakeWords;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's wake-word service, in process. It hears nothing itself: {@link #detect(Bundle)}
 * does the microphone's part. It keeps the active wake words that it is told of (none at first)
 * and answers the queries about them; queries it has no data for answer null.
 */
public class WakeWordService extends RecordingService {
    public static final String ACTION = "amazon.speech.wakeword.BIND";
    /** The wake-word clients accept a service that requires this permission. */
    public static final String PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";

    private final List<IWakeWordListener> mListeners = new ArrayList<>();
    private final List<WakeWord> mActive = new ArrayList<>();

    private final IWakeWordService.Stub mServer = new IWakeWordService.Stub() {
        @Override
        public void addWakeWordListener(IWakeWordListener listener) {
            sent.add("addWakeWordListener");
            synchronized (mListeners) {
                mListeners.add(listener);
            }
        }

        @Override
        public void removeWakeWordListener(IWakeWordListener listener) {
            sent.add("removeWakeWordListener");
            synchronized (mListeners) {
                mListeners.removeIf(known -> known.asBinder() == listener.asBinder());
            }
        }

        @Override
        public void acquireAudioSource(IBinder token, int audioSource) {
            sent.add("acquireAudioSource " + audioSource);
        }

        @Override
        public void releaseAudioSource(IBinder token) {
            sent.add("releaseAudioSource");
        }

        @Override
        public void setDetectorState(IBinder token, int state) {
            sent.add("setDetectorState " + state);
        }

        @Override
        public void setWWDetectionState(IBinder token, int state) {
            sent.add("setWWDetectionState " + state);
        }

        @Override
        public void setWWDetectionStateWithBackfill(IBinder token, int state) {
            sent.add("setWWDetectionStateWithBackfill " + state);
        }

        @Override
        public void notifyTtsState(IBinder token, boolean playing) {
            sent.add("notifyTtsState " + playing);
        }

        @Override
        public void onWakeWordSpeechMarks(Bundle speechMarks) {
            sent.add("onWakeWordSpeechMarks");
        }

        @Override
        public void setPryonProperty(String property, int value) {
            sent.add("setPryonProperty " + property + " " + value);
        }

        @Override
        public void registerForAcousticEvent(IWakeWordListener listener, String event) {
            sent.add("registerForAcousticEvent " + event);
        }

        @Override
        public void deregisterForAcousticEvent(IWakeWordListener listener, String event) {
            sent.add("deregisterForAcousticEvent " + event);
        }

        @Override
        public WakeWords queryActiveWakeWords(boolean cloudOnly) {
            sent.add("queryActiveWakeWords");
            synchronized (mActive) {
                return new WakeWords(mActive);
            }
        }

        @Override
        public List<List<String>> queryApplicableWakeWords(String locale) {
            sent.add("queryApplicableWakeWords " + locale);
            final List<String> ids = new ArrayList<>();
            synchronized (mActive) {
                for (WakeWord wakeWord : mActive) {
                    final Locale wakeWordLocale = wakeWord.getLocale();
                    if (locale == null || (wakeWordLocale != null
                            && wakeWordLocale.toLanguageTag().equalsIgnoreCase(locale.replace('_', '-')))) {
                        ids.add(wakeWord.getId());
                    }
                }
            }
            return Collections.singletonList(ids);
        }

        @Override
        public String queryAvailableWakeWords() {
            sent.add("queryAvailableWakeWords");
            return null;
        }

        @Override
        public WakeWords queryWakeWordDescriptions() {
            sent.add("queryWakeWordDescriptions");
            return null;
        }

        @Override
        public String queryWakeWordInfo(List<String> wakeWords) {
            sent.add("queryWakeWordInfo " + wakeWords);
            return null;
        }

        @Override
        public boolean updateActiveWakeWords(WakeWordUpdate update) {
            sent.add("updateActiveWakeWords " + update);
            if (update.getId() == null) {
                return false;
            }
            final WakeWord wakeWord = new WakeWord(update.getId(), WakeWord.Type.PRIMARY);
            wakeWord.setLocale(update.getLocale());
            wakeWord.setStatus(update.getStatus());
            synchronized (mActive) {
                mActive.remove(wakeWord);
                mActive.add(wakeWord);
            }
            return true;
        }

        @Override
        public boolean updateWakeWordInfo(WakeWordUpdate update) {
            sent.add("updateWakeWordInfo " + update);
            return false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION.equals(intent.getAction()) ? mServer : null;
    }

    /**
     * The wake word was heard: tells every listener, as the device's detector does.
     */
    public void detect(Bundle result) throws RemoteException {
        final List<IWakeWordListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
        }
        for (IWakeWordListener listener : listeners) {
            listener.onWakeWordDetected(result);
        }
    }
}

/*
 * Forwards wake word detections to an optional TapCancelTask: the constructor registers this
 * object as the detector's listener, and each detection runs callback if one has been assigned and
 * is otherwise ignored.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.wakewordservice.WakeWordDetector;
import amazon.speech.wakewordservice.WakeWordListener;

import android.os.Bundle;

import com.amazon.aria.TapCancelTask;

public final class WakeWordHandler implements WakeWordListener {
    public final WakeWordDetector detector;

    public TapCancelTask callback;

    public WakeWordHandler(WakeWordDetector detector) {
        this.detector = detector;
        // Registration happens inside the constructor, so detections may arrive before callback is
        // assigned; those are dropped by the null check below.
        detector.setWakeWordListener(this);
    }

    @Override // amazon.speech.wakewordservice.WakeWordListener
    public void onWakeWordDetected(Bundle bundle) {
        TapCancelTask tapCancelTask = this.callback;
        if (tapCancelTask != null) {
            tapCancelTask.run();
        }
    }

    /**
     * Detector state changes and speech mark notices are ignored.
     */
    @Override // amazon.speech.wakewordservice.WakeWordListener
    public void onWakeWordDetectorStateChanged(int i) {
    }

    @Override // amazon.speech.wakewordservice.WakeWordListener
    public void onCurrentWakeWordSpeechMarkReceived() {
    }
}

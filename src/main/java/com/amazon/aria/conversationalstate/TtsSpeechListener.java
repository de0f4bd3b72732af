/*
 * Translates TTS client events into renderer player states and drives the speech mark clock. A
 * start event reports READY and starts the attached SpeechMarkEmitter, while end and error events
 * report ENDED or ERROR, reset the emitter and drop the state listener.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.tts.TtsErrorCode;
import amazon.speech.simclient.tts.TtsEventListener;
import amazon.speech.simclient.tts.TtsSuccessCode;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.apl.android.dependencies.ITtsPlayer;

public final class TtsSpeechListener implements TtsEventListener {
    public ITtsPlayer.IStateChangeListener stateListener;
    public SpeechMarkEmitter speechMarkEmitter;

    @Override // amazon.speech.simclient.tts.TtsEventListener
    public void onSpeechStarted(long requestId) {
        Log.i(TtsPlayerImpl.TAG, "Speech started");
        this.stateListener.onStateChange(ITtsPlayer.IStateChangeListener.AudioPlayerState.STATE_READY);
        SpeechMarkEmitter emitter = this.speechMarkEmitter;
        if (emitter == null) {
            return;
        }
        // Locks the emitter so that starting the clock and draining queued marks cannot interleave
        // with scheduleSpeechMark adding new ones.
        synchronized (emitter) {
            // Only the first start sets the clock; queued marks are posted in arrival order, each
            // timed against the new startTime.
            if (emitter.startTime <= 0) {
                emitter.startTime = SystemClock.elapsedRealtime();
                while (!emitter.pendingMarks.isEmpty()) {
                    emitter.scheduleMark(emitter.pendingMarks.poll());
                }
            } else {
                Log.w(SpeechMarkEmitter.TAG, "emitter already started, ignoring start()");
            }
        }
    }

    @Override // amazon.speech.simclient.tts.TtsEventListener
    public void onSpeechEnded(long requestId, TtsSuccessCode ttsSuccessCode) {
        Log.i(TtsPlayerImpl.TAG, "Speech ended");
        ITtsPlayer.IStateChangeListener iStateChangeListener = this.stateListener;
        // The end handler null-checks the listener, so an end event after the listener was cleared
        // passes quietly.
        if (iStateChangeListener != null) {
            iStateChangeListener.onStateChange(ITtsPlayer.IStateChangeListener.AudioPlayerState.STATE_ENDED);
        }
        if (this.speechMarkEmitter != null) {
            // Reset sets the emitter's startTime back to 0 and drops its queued and posted marks.
            this.speechMarkEmitter.reset();
        }
        this.stateListener = null;
    }

    @Override // amazon.speech.simclient.tts.TtsEventListener
    public void onSpeechError(long requestId, TtsErrorCode ttsErrorCode) {
        this.stateListener.onStateChange(ITtsPlayer.IStateChangeListener.AudioPlayerState.STATE_ERROR);
        if (this.speechMarkEmitter != null) {
            this.speechMarkEmitter.reset();
        }
        this.stateListener = null;
    }
}

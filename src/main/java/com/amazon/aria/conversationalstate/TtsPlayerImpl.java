/*
 * Adapts ITtsPlayer to the TTS client by moving prepare, play, stop and release onto one
 * background thread. Each of these calls only records state and posts a task to handler, whose
 * looper belongs to a static HandlerThread shared by all instances, so work from every player runs
 * one task at a time in posting order. setStateChangeListener creates a TtsSpeechListener and
 * setWordMarkListener attaches a SpeechMarkEmitter to it, which is why the state listener must be
 * set first.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.tts.TtsContent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.amazon.alexa.android.extension.discovery.DeferredTask;
import com.amazon.apl.android.dependencies.ITtsPlayer;
import com.amazon.apl.android.media.TextTrack;

import app.latency.CallbackHub;
import app.latency.LatencyTask2;

import java.util.Objects;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;

public final class TtsPlayerImpl implements ITtsPlayer {
    public static final HandlerThread speakThread;
    public String source;
    public final Handler handler;

    public TtsSpeechListener ttsEventListener;
    public SpeechMarkEmitter speechMarkEmitter;
    public TtsContent content;

    public TtsPlayerClientWrapper client;

    static final String TAG = "K";

    static {
        // Priority -16 is Android's audio thread priority; the thread starts once when the class
        // loads and is not quit here, so it outlives individual players.
        HandlerThread thread = new HandlerThread("TtsPlayer.Speak", -16);
        speakThread = thread;
        thread.start();
    }

    public TtsPlayerImpl(TtsPlayerClientWrapper client) {
        this.client = (TtsPlayerClientWrapper) Objects.requireNonNull(client, "ttsClient is marked non-null but is null");
        // Every instance posts to the same looper, so tasks from different players are interleaved
        // strictly by posting time.
        this.handler = new Handler(speakThread.getLooper());
    }

    @Override // com.amazon.apl.android.dependencies.ITtsPlayer
    public void release() {
        // Posted at the front of the queue, so the release task runs before any prepare or play
        // already waiting on the thread.
        this.handler.postAtFrontOfQueue(new TtsPlayerRunnable(this, 2));
    }

    @Override // com.amazon.apl.android.dependencies.ITtsPlayer
    public void prepare(String speech, URL speechUrl) {
        // source is updated at once on the calling thread, so getSource reports the new speech
        // before the posted preparation has run.
        this.source = speech;
        this.handler.post(new LatencyTask2(25, this, speechUrl));
    }

    @Override // com.amazon.apl.android.dependencies.ITtsPlayer
    public void prepare(String speech, URL speechUrl, TextTrack textTrack) {
        // A null text track falls back to the plain URL overload, which posts a different task.
        if (textTrack == null) {
            prepare(speech, speechUrl);
            return;
        }
        this.source = speech;
        this.handler.post(new DeferredTask(this, textTrack, speechUrl, 15));
    }

    @Override // com.amazon.apl.android.dependencies.ITtsPlayer
    public void prepare(String speech, InputStream speechStream) {
        this.source = speech;
        this.handler.post(new LatencyTask2(26, this, speechStream));
    }

    @Override // com.amazon.apl.android.dependencies.ITtsPlayer
    public void prepare(String speech, InputStream speechStream, TextTrack textTrack) {
        if (textTrack == null) {
            prepare(speech, speechStream);
            return;
        }
        this.source = speech;
        this.handler.post(new DeferredTask(this, textTrack, speechStream, 14));
    }

    @Override // com.amazon.apl.android.dependencies.ITtsPlayer
    public void play() {
        this.handler.post(new TtsPlayerRunnable(this, 1));
    }

    @Override // com.amazon.apl.android.dependencies.ITtsPlayer
    public void stop() {
        this.handler.post(new TtsPlayerRunnable(this, 0));
    }

    @Override // com.amazon.apl.android.dependencies.ITtsPlayer
    public void setWordMarkListener(ISpeechMarksListener listener) {
        if (listener == null) {
            // Clearing drops only this player's reference; the speech listener keeps any emitter
            // set earlier.
            this.speechMarkEmitter = null;
            return;
        }
        // Marks are delivered through a main-looper handler, while speech itself is driven from
        // the speak thread.
        Handler handler = new Handler(Looper.getMainLooper());
        SpeechMarkEmitter speechMarkEmitter = new SpeechMarkEmitter();
        speechMarkEmitter.pendingMarks = new LinkedList<>();
        speechMarkEmitter.clock = new CallbackHub(12);
        speechMarkEmitter.marksListener = listener;
        speechMarkEmitter.handler = handler;
        this.speechMarkEmitter = speechMarkEmitter;
        // Throws NullPointerException unless setStateChangeListener was given a listener first;
        // the emitter is shared so the speech listener can start its clock.
        this.ttsEventListener.speechMarkEmitter = speechMarkEmitter;
    }

    @Override // com.amazon.apl.android.dependencies.ITtsPlayer
    public void setStateChangeListener(IStateChangeListener listener) {
        if (listener == null) {
            this.ttsEventListener = null;
            return;
        }
        // A new listener starts with no emitter, so a word mark listener set before this call is
        // not carried over.
        TtsSpeechListener speechListener = new TtsSpeechListener();
        speechListener.stateListener = listener;
        this.ttsEventListener = speechListener;
    }

    @Override
    public String getSource() {
        return this.source;
    }

    public boolean isClientNull() {
        if (this.client == null) {
            Log.e(TAG, "mTtsClient is null.");
            return true;
        }
        return false;
    }
}

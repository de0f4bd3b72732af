/*
 * Turns speech mark JSON from the TTS client into timed posts on a handler. Marks that arrive
 * before playback starts wait in pendingMarks; once startTime holds the start instant, each mark
 * is posted to fire at its own offset from that start. TtsSpeechListener sets startTime and drains
 * the queue under this object's lock, and reset clears everything.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.tts.SpeechMarksListener;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.apl.android.dependencies.ITtsPlayer;

import app.latency.CallbackHub;
import app.latency.LatencyTask2;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpeechMarkEmitter implements SpeechMarksListener {
    static final String TAG = "J";
    public ITtsPlayer.ISpeechMarksListener marksListener;
    public LinkedList<ITtsPlayer.ISpeechMarksListener.SpeechMark> pendingMarks;
    public long startTime;
    public CallbackHub clock;
    public Handler handler;

    public void scheduleMark(ITtsPlayer.ISpeechMarksListener.SpeechMark mark) {
        // The delay is the mark's offset minus the time already played. For example, with start at
        // 10,000 ms elapsed and now at 10,300, a mark.time of 500 gives 200 ms, while a mark
        // already past, such as 250, is clamped to 0 and posted at once.
        long currentTime = SystemClock.elapsedRealtime() - this.startTime;
        long delay = mark.time - currentTime;
        if (delay < 0) {
            delay = 0;
        }
        this.handler.postDelayed(new LatencyTask2(27, this, mark), delay);
    }

    @Override // amazon.speech.simclient.tts.SpeechMarksListener
    public synchronized void scheduleSpeechMark(String speechMarks) {
        try {
            JSONArray markArray = new JSONArray(speechMarks);
            for (int i = 0; i < markArray.length(); i++) {
                JSONObject markObject = markArray.getJSONObject(i);
                ITtsPlayer.ISpeechMarksListener.SpeechMark mark = ITtsPlayer.ISpeechMarksListener.SpeechMark.create(markObject);
                // A startTime of 0 means speech has not started, so the mark is held; a JSON error
                // stops the loop but keeps the marks handled before it.
                if (0 == this.startTime) {
                    this.pendingMarks.add(mark);
                } else {
                    scheduleMark(mark);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not parse speech mark");
        }
    }

    public synchronized void reset() {
        this.startTime = 0;
        this.pendingMarks.clear();
        // Removes every pending post on the handler, so marks scheduled but not yet delivered are
        // dropped.
        this.handler.removeCallbacksAndMessages(null);
        this.marksListener = null;
        this.handler = null;
    }
}

// Stand-in for the device's text-to-speech service: takes TTS content, reports its speech and speech marks, and records what it is sent.
package device;

import amazon.speech.simclient.tts.IBooleanCallback;
import amazon.speech.simclient.tts.ISimClientTtsServer;
import amazon.speech.simclient.tts.ISpeechMarksListener;
import amazon.speech.simclient.tts.ITtsEventListener;
import amazon.speech.simclient.tts.PreparedTtsContent;
import amazon.speech.simclient.tts.TtsContent;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's TTS service, in process. It plays nothing: it reads the content's audio (all of a
 * stream, or notes its URL or content ID), then reports the speech as started, sends one
 * "sentence" speech mark for each cue of the content's WEBVTT captions, and reports it ended when
 * its last cue ends (on the main looper), or within the call when it has no captions. Content
 * without audio fails (GENERIC_NO_RETRY), audio that can't be read fails (GENERIC_ALLOW_RETRY).
 */
public class TtsService extends RecordingService {
    public static final String ACTION = "amazon.speech.simclient.tts.BIND";
    /** The permission the device requires of the apps that bind to the TTS service. */
    public static final String PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";

    /** A WEBVTT cue's timing line: its start ([hh:]mm:ss.mmm) before the arrow. */
    private static final Pattern CUE_START =
            Pattern.compile("^(?:(\\d+):)?(\\d{2}):(\\d{2})\\.(\\d{3})\\s+-->");
    /** Its end, after the arrow. */
    private static final Pattern CUE_END =
            Pattern.compile("-->\\s+(?:(\\d+):)?(\\d{2}):(\\d{2})\\.(\\d{3})");

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ISimClientTtsServer.Stub mServer = new ISimClientTtsServer.Stub() {
        @Override
        public void attachClientInstance(IBinder client) {
            sent.add("attachClientInstance");
        }

        @Override
        public void playTts(TtsContent content, ITtsEventListener eventListener,
                ISpeechMarksListener speechMarksListener) throws RemoteException {
            final String audio = readAudio(content);
            sent.add("playTts " + content.getId() + " " + audio);
            final String error = content.wasPrepared() ? "GENERIC_NO_RETRY"
                    : audio.startsWith("unreadable") ? "GENERIC_ALLOW_RETRY" : null;
            if (eventListener == null) {
                return;
            }
            if (error != null) {
                eventListener.onSpeechError(System.currentTimeMillis(), error);
                return;
            }
            eventListener.onSpeechStarted(System.currentTimeMillis());
            final String captions = readCaptions(content);
            if (speechMarksListener != null && content.shouldProcessSpeechMarks()) {
                final JSONArray marks = captionMarks(captions);
                if (marks.length() > 0) {
                    speechMarksListener.scheduleSpeechMark(marks.toString());
                }
            }
            final long length = length(captions);
            if (length == 0) {
                eventListener.onSpeechEnded(System.currentTimeMillis(), "SUCCESS");
                return;
            }
            mHandler.postDelayed(() -> {
                try {
                    eventListener.onSpeechEnded(System.currentTimeMillis(), "SUCCESS");
                } catch (RemoteException gone) {
                    // The client went away while its speech played.
                }
            }, length);
        }

        @Override
        public void prepare(TtsContent content) {
            sent.add("prepare " + content.getId() + " " + readAudio(content));
        }

        @Override
        public void stopTts(boolean onlyThisClient) {
            sent.add("stopTts " + (onlyThisClient ? "mine" : "all"));
        }

        @Override
        public void stopSpecificTts(PreparedTtsContent content) {
            sent.add("stopTts " + content.getId());
        }

        @Override
        public void isPlaying(IBooleanCallback callback) throws RemoteException {
            sent.add("isPlaying");
            callback.onResult(false);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION.equals(intent.getAction()) ? mServer : null;
    }

    /** Reads a stream to its end; a URL or content ID is only noted. */
    private static String readAudio(TtsContent content) {
        if (content.wasPrepared()) {
            return "without audio";
        }
        if (content.getNetworkUrl() != null) {
            return "url " + content.getNetworkUrl();
        }
        final InputStream stream = content.getInputStream();
        if (stream == null) {
            return "content id";
        }
        long count = 0;
        try (InputStream in = stream) {
            final byte[] buffer = new byte[4096];
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                count += read;
            }
        } catch (IOException e) {
            return "unreadable stream: " + e.getMessage();
        }
        return "stream " + count + " bytes";
    }

    /** A [hh:]mm:ss.mmm time matched by CUE_START or CUE_END, in milliseconds. */
    private static long millis(Matcher time) {
        final long hours = time.group(1) == null ? 0 : Long.parseLong(time.group(1));
        return ((hours * 60 + Long.parseLong(time.group(2))) * 60
                + Long.parseLong(time.group(3))) * 1000 + Long.parseLong(time.group(4));
    }

    /** How long the speech lasts: to the end of its last cue; 0 without captions. */
    private static long length(String captions) {
        long end = 0;
        final Matcher cue = CUE_END.matcher(captions == null ? "" : captions);
        while (cue.find()) {
            end = Math.max(end, millis(cue));
        }
        return end;
    }

    /** One mark per WEBVTT cue of the captions: its start time and text. */
    private static JSONArray captionMarks(String captions) {
        final JSONArray marks = new JSONArray();
        if (captions == null) {
            return marks;
        }
        final String[] lines = captions.split("\r?\n");
        int offset = 0;
        for (int i = 0; i < lines.length; i++) {
            final Matcher cue = CUE_START.matcher(lines[i]);
            if (!cue.find()) {
                continue;
            }
            final StringBuilder text = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                text.append(text.length() > 0 ? " " : "").append(lines[++i].trim());
            }
            final long time = millis(cue);
            try {
                marks.put(new JSONObject().put("type", "sentence").put("time", time)
                        .put("start", offset).put("end", offset + text.length())
                        .put("value", text.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            offset += text.length() + 1;
        }
        return marks;
    }

    private static String readCaptions(TtsContent content) {
        if (content.getCaptionUrl() == null) {
            return content.getCaptionContent();
        }
        try (Scanner scanner = new Scanner(content.getCaptionUrl().openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Exercises TtsPlayerClient against an installed TtsService. It covers playing content with WEBVTT
 * captions, routing speech state and speech marks to separate listeners, preparing and stopping,
 * and the client's behaviour when the service is missing or guarded by another permission. Tests
 * that call the service start with bind, so the client is connected first. The service logs each
 * call as text in sent, beginning with attachClientInstance, and speech marks arrive as one JSON
 * array string per call.
 */
package amazon.speech.simclient.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amazon.apl.android.dependencies.ITtsPlayer.IStateChangeListener.AudioPlayerState;
import com.amazon.aria.conversationalstate.TtsSpeechListener;

import device.Device;
import device.DeviceServices;
import device.TtsService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class TtsPlayerClientTest {
    private final List<String> events = new ArrayList<>();

    /** A plain listener, as the app's TtsSpeechListener is. */
    private final TtsEventListener listener = new TtsEventListener() {
        @Override
        public void onSpeechStarted(long timestampMs) {
            events.add("started");
        }

        @Override
        public void onSpeechEnded(long timestampMs, TtsSuccessCode successCode) {
            events.add("ended " + successCode);
        }

        @Override
        public void onSpeechError(long timestampMs, TtsErrorCode errorCode) {
            events.add("error " + errorCode);
        }
    };

    private TtsService service;
    private TtsPlayerClient client;

    /**
     * Installs the service, builds the client and idles the main looper, so the client is
     * connected before a test calls it.
     */
    private void bind() {
        service = DeviceServices.install(TtsService.class, TtsService.PERMISSION, TtsService.ACTION);
        client = new TtsPlayerClient(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsSpeechWithItsCaptionMarks() throws Exception {
        bind();
        final TtsContent content = new TtsContent.Builder()
                .setTtsData(new TtsContent.Builder.TtsData(new URL("http://localhost/speech.mp3")))
                .setCaptionContent("WEBVTT\n\n00:00.500 --> 00:01.500\nHello\nthere\n\n"
                        + "01:00:02.000 --> 01:00:03.000\nAgain\n")
                .setCaptionType("WEBVTT")
                .setNamespace("Alexa.Presentation.APL")
                .build();
        final List<String> marks = new ArrayList<>();

        // The start is reported during playTts itself, before any idling, while the end waits for
        // the caption timeline.
        client.playTts(content, listener, (SpeechMarksListener) marks::add);

        assertEquals("playTts " + content.getId() + " url http://localhost/speech.mp3", service.sent.get(1));
        assertEquals(Arrays.asList("started"), events);
        // The speech ends with its last cue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3603000));
        assertEquals(Arrays.asList("started", "ended SUCCESS"), events);
        final JSONArray sent = new JSONArray(marks.get(0));
        // The first cue starts at 00:00.500, which is 500 ms, and its two text lines are joined
        // with a space into Hello there.
        assertEquals(500, sent.getJSONObject(0).getLong("time"));
        assertEquals("Hello there", sent.getJSONObject(0).getString("value"));
        // The second cue starts at 01:00:02.000, that is 3600000 + 2000 = 3602000 ms. Its start of
        // 12 is the length of Hello there plus one separating space, so Again begins at offset 12
        // of the joined cue text.
        assertEquals(3602000, sent.getJSONObject(1).getLong("time"));
        assertEquals(12, sent.getJSONObject(1).getInt("start"));
    }

    @Test
    public void theAppsListenerWithoutAWordMarkListenerHearsTheSpeechStartAndEnd() throws Exception {
        bind();
        final List<AudioPlayerState> states = new ArrayList<>();
        final TtsSpeechListener speech = new TtsSpeechListener();
        speech.stateListener = states::add;
        // Without captions the speech starts and ends within the call.
        final TtsContent content = new TtsContent.Builder()
                .setTtsData(new TtsContent.Builder.TtsData(new URL("http://localhost/speech.mp3")))
                .build();

        // No speech-mark listener is passed, and the app's listener still maps the speech start
        // and end to AudioPlayerState values.
        client.playTts(content, speech, null);

        assertEquals(Arrays.asList(AudioPlayerState.STATE_READY, AudioPlayerState.STATE_ENDED), states);
    }

    @Test
    public void speechMarksComeWithoutASpeechListener() throws Exception {
        bind();
        final TtsContent content = new TtsContent.Builder()
                .setTtsData(new TtsContent.Builder.TtsData(new URL("http://localhost/speech.mp3")))
                .setCaptionContent("WEBVTT\n\n00:00.500 --> 00:01.500\nHello\n")
                .setCaptionType("WEBVTT")
                .build();
        final List<String> marks = new ArrayList<>();

        // A null event listener is accepted, and the marks still arrive during the call as one
        // JSON array.
        client.playTts(content, (TtsEventListener) null, (SpeechMarksListener) marks::add);

        assertEquals(1, marks.size());
        assertEquals("Hello", new JSONArray(marks.get(0)).getJSONObject(0).getString("value"));
    }

    @Test
    public void cancellingAnAnsweredIsPlayingKeepsItsAnswer() throws Exception {
        bind();
        final Future<Boolean> playing = client.isPlaying();

        // The isPlaying future is already answered once the client is bound. Cancel therefore
        // returns false, as Future requires for a completed task, and get still yields the answer
        // false.
        assertFalse(playing.cancel(true));
        assertFalse(playing.get());
    }

    @Test
    public void preparesAndStops() throws Exception {
        bind();
        final TtsContent content = new TtsContent.Builder()
                .setTtsData(new TtsContent.Builder.TtsData(new URL("http://localhost/speech.mp3")))
                .build();

        assertEquals(content.getId(), client.prepare(content).getId());
        client.stopTts(content);
        client.stopMyTts();
        client.stopTts();

        // The three stop forms are told apart by their argument: the content id, mine for
        // stopMyTts, and all for the no-argument stopTts.
        assertEquals(Arrays.asList("attachClientInstance",
                "prepare " + content.getId() + " url http://localhost/speech.mp3",
                "stopTts " + content.getId(), "stopTts mine", "stopTts all"), service.sent);
        assertFalse(client.isPlaying().get());
    }

    @Test
    public void serviceMissingOrUnguarded() {
        Device.remove(TtsService.class);
        final Application app = RuntimeEnvironment.getApplication();
        assertFalse(TtsPlayerClient.isTtsPlayerServiceAvailable(app));
        DeviceServices.install(TtsService.class, "some.other.PERMISSION", TtsService.ACTION);
        // A service guarded by a permission the client does not accept counts as unavailable too.
        assertFalse(TtsPlayerClient.isTtsPlayerServiceAvailable(app));

        final TtsPlayerClient unbound = new TtsPlayerClient(app);
        shadowOf(Looper.getMainLooper()).idle();
        // A client built while only the wrongly guarded service exists never connects, even after
        // idling, so a call throws ServiceNotConnectedException.
        assertThrows(TtsPlayerClient.ServiceNotConnectedException.class, unbound::isPlaying);

        DeviceServices.install(TtsService.class, TtsService.PERMISSION, TtsService.ACTION);
        assertTrue(TtsPlayerClient.isTtsPlayerServiceAvailable(app));
    }
}

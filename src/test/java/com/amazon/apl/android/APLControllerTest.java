package com.amazon.apl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.android.audio.RuntimeAudioPlayerFactory;
import com.amazon.apl.android.dependencies.IMediaPlayer;
import com.amazon.apl.android.dependencies.ITtsPlayer;
import com.amazon.apl.android.media.RuntimeMediaPlayerFactory;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.extension.metrics.MetricsExtension;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APLControllerTest {
    static final String DOCUMENT = "{\"type\": \"APL\", \"version\": \"2023.2\","
            + " \"extensions\": [{\"name\": \"Metrics\", \"uri\": \"aplext:metrics:10\"}],"
            + " \"mainTemplate\": {\"parameters\": [\"payload\"], \"items\": [{\"type\": \"Container\", \"items\": ["
            + " {\"type\": \"Text\", \"id\": \"title\", \"text\": \"${payload.data.title}\","
            + "  \"speech\": \"https://127.0.0.1/title.mp3\"},"
            + " {\"type\": \"Video\", \"id\": \"video\", \"source\": \"file:///clip.mp4\"},"
            + " {\"type\": \"Sequence\", \"data\": \"${payload.list.items}\","
            + "  \"items\": [{\"type\": \"Text\", \"text\": \"Item ${data}\"}]}]}]}}";
    static final String DATA = "{\"data\": {\"title\": \"Hello\"}, \"list\": {\"type\": \"dynamicIndexList\","
            + " \"listId\": \"L1\", \"startIndex\": 0, \"listVersion\": 1, \"items\": [\"a\", \"b\"]}}";

    private final List<String> mCalls = new ArrayList<>();
    private final RecordingTelemetry mTelemetry = new RecordingTelemetry();
    private final APLLayout mLayout = new APLLayout(RuntimeEnvironment.getApplication());
    private final List<ITtsPlayer.IStateChangeListener> mListeners = new ArrayList<>();

    /** An interface whose every call is recorded by name; a speech player ends as it plays. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            mCalls.add(type.getSimpleName() + "." + method.getName());
            if (method.getName().equals("setStateChangeListener")) {
                mListeners.add((ITtsPlayer.IStateChangeListener) args[0]);
            } else if (method.getName().equals("play") && type == ITtsPlayer.class) {
                mListeners.get(mListeners.size() - 1).onStateChange(ITtsPlayer.IStateChangeListener.AudioPlayerState.STATE_ENDED);
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE
                    : method.getReturnType() == int.class ? 0 : null;
        });
    }

    private APLController render(String document, IAPLController.InflationErrorCallback errorCallback) {
        ITtsPlayer speech = recorder(ITtsPlayer.class);
        IMediaPlayer media = recorder(IMediaPlayer.class);
        RootConfig rootConfig = RootConfig.create(RuntimeEnvironment.getApplication()).allowOpenUrl(true)
                .extensionProvider(new ExtensionRegistrar()
                        .registerExtension(new LegacyLocalExtensionProxy(new MetricsExtension(mTelemetry))))
                .audioPlayerFactory(new RuntimeAudioPlayerFactory(() -> speech))
                .mediaPlayerFactory(new RuntimeMediaPlayerFactory(new AbstractMediaPlayerProvider<View>() {
                    @Override
                    public View createView(Context context) {
                        return new View(context);
                    }

                    @Override
                    public IMediaPlayer createPlayer(Context context, View view) {
                        return media;
                    }
                }));
        mLayout.getPresenter().addDocumentLifecycleListener(new IDocumentLifecycleListener() {
            @Override
            public void onDocumentRender(RootContext rootContext) {
                mCalls.add("rendered");
            }

            @Override
            public void onDocumentDisplayed(long displayedTime) {
                mCalls.add("displayed");
            }

            @Override
            public void onDocumentFinish() {
                mCalls.add("finished");
            }
        });
        APLOptions options = APLOptionsTest.appOptions()
                .telemetryProvider(mTelemetry)
                .contentDataRetriever((key, success, failure) -> success.onSuccess(key, DATA))
                .sendEventCallbackV2((arguments, components, sources, flags) ->
                        mCalls.add("sendEvent " + Arrays.toString(arguments) + " " + components))
                .openUrlCallback((url, result) -> {
                    mCalls.add("openUrl " + url);
                    result.onResult(true);
                })
                .dataSourceContextListener(context -> mCalls.add("dataSourceContext " + context))
                .build();
        APLController controller = APLController.builder().aplOptions(options).rootConfig(rootConfig)
                .aplDocument(document).aplLayout(mLayout).errorCallback(errorCallback).render();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void rendersIntoTheLayoutThenReportsDisplayedAndFinished() {
        APLController controller = render(DOCUMENT, e -> mCalls.add("error " + e));

        assertEquals(Arrays.asList("Hello", "Item a", "Item b"), texts(mLayout));
        assertEquals(Arrays.asList("rendered", "displayed"), mCalls.subList(0, 2));
        controller.finishDocument();
        assertEquals("finished", mCalls.get(mCalls.size() - 1));
        assertEquals(0, mLayout.getChildCount());
    }

    @Test
    public void commandsReachTheAppCallbacksAndDataUpdatesShow() {
        APLController controller = render(DOCUMENT, e -> mCalls.add("error " + e));
        mCalls.clear();
        List<String> ended = new ArrayList<>();

        controller.executeCommands("[{\"type\": \"SendEvent\", \"arguments\": [\"${payload.data.title}\"],"
                + " \"components\": [\"title\"]}, {\"type\": \"OpenURL\", \"source\": \"https://127.0.0.1/page\"},"
                + " {\"type\": \"SpeakItem\", \"componentId\": \"title\"},"
                + " {\"type\": \"PlayMedia\", \"componentId\": \"video\", \"source\": \"file:///other.mp4\"},"
                + " {\"type\": \"Metrics:IncrementCounter\", \"metricId\": \"taps\"}]",
                action -> action.then(() -> ended.add("complete")));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("sendEvent [Hello] {title=Hello}", "openUrl https://127.0.0.1/page",
                "ITtsPlayer.setStateChangeListener", "ITtsPlayer.setWordMarkListener", "ITtsPlayer.prepare",
                "ITtsPlayer.play", "IMediaPlayer.setMediaSources", "IMediaPlayer.addMediaStateListener",
                "IMediaPlayer.setMediaSources", "IMediaPlayer.play"), mCalls);
        assertTrue(mTelemetry.calls.toString(), mTelemetry.calls.contains("increment APL-Android-MetricsExtension/taps 1"));
        assertEquals(Arrays.asList("complete"), ended);

        assertTrue(controller.updateDataSource("dynamicIndexList",
                "{\"listId\": \"L1\", \"listVersion\": 2, \"startIndex\": 2, \"items\": [\"c\"]}", null));
        assertEquals(Arrays.asList("Hello", "Item a", "Item b", "Item c"), texts(mLayout));
        assertTrue(mCalls.get(mCalls.size() - 1).contains("\"listVersion\":2"));
    }

    @Test
    public void aDocumentThatIsNotJsonReachesTheErrorCallback() {
        List<Exception> errors = new ArrayList<>();
        render("{\"type\": \"APL\", \"mainTemplate\": ", errors::add);

        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof Content.ContentException);
        assertFalse(mCalls.contains("rendered"));
        assertEquals(0, mLayout.getChildCount());
    }

    @Test
    public void commandsAndUpdatesOnAFinishedDocumentAreRefused() {
        APLController controller = render(DOCUMENT, e -> mCalls.add("error " + e));
        controller.finishDocument();
        mCalls.clear();
        List<String> ended = new ArrayList<>();

        controller.executeCommands("[{\"type\": \"SendEvent\", \"arguments\": [\"late\"]}]",
                action -> action.addTerminateCallback(() -> ended.add("terminated")));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("terminated"), ended);
        assertFalse(controller.updateDataSource("dynamicIndexList", "{\"listId\": \"L1\", \"items\": [\"c\"]}", null));
        assertTrue(mCalls.toString(), mCalls.isEmpty());
    }
}

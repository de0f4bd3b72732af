package com.amazon.apl.viewhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.DocumentSession;
import com.amazon.apl.cachepolicies.LifecycleObserverCachePolicy;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.apl.viewhost.message.SpecializedMessageHandler;
import com.amazon.apl.viewhost.message.action.SendUserEventRequest;
import com.amazon.apl.viewhost.message.notification.DataSourceContextChanged;
import com.amazon.apl.viewhost.message.notification.DocumentStateChanged;
import com.amazon.apl.viewhost.primitives.JsonStringDecodable;
import com.amazon.apl.viewhost.request.ExecuteCommandsRequest;
import com.amazon.apl.viewhost.request.FinishDocumentRequest;
import com.amazon.apl.viewhost.request.PrepareDocumentRequest;
import com.amazon.apl.viewhost.request.UpdateDataSourceRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewhostTest {
    private static final String URI = "presentation://skill/doc";
    private static final String DOCUMENT = "{\"type\": \"APL\", \"mainTemplate\": {\"parameters\": [\"payload\"],"
            + " \"items\": [{\"type\": \"Sequence\", \"data\": \"${payload.list.items}\","
            + " \"items\": [{\"type\": \"Text\", \"text\": \"${data}\"}]}]}}";
    private static final String DATA = "{\"list\": {\"type\": \"dynamicIndexList\", \"listId\": \"L1\","
            + " \"startIndex\": 0, \"items\": [\"first\"]}}";

    private final List<String> mMessages = new ArrayList<>();
    private final Viewhost mViewhost = Viewhost.create(ViewhostConfig.builder()
            .messageHandler(new SpecializedMessageHandler() {
                @Override
                public boolean handleDocumentStateChanged(DocumentStateChanged message) {
                    mMessages.add(message.getState());
                    return true;
                }

                @Override
                public boolean handleSendUserEventRequest(SendUserEventRequest message) {
                    mMessages.add("event " + Arrays.toString(message.getArguments()));
                    message.succeed();
                    return true;
                }

                @Override
                public boolean handleDataSourceContextChanged(DataSourceContextChanged message) {
                    mMessages.add("dataSourceContext");
                    return true;
                }
            })
            .IPackageLoader((request, success, failure) -> failure.onFailure(request, "no packages"))
            .build());

    private PreparedDocument prepare(String document) {
        return mViewhost.prepare(PrepareDocumentRequest.builder().document(new JsonStringDecodable(document))
                .data(new JsonStringDecodable(DATA)).token(URI).documentSession(DocumentSession.create()).build());
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPreparedDocumentIsStoredThenRenderedRunsCommandsTakesDataAndFinishes() {
        DocumentManager<String, PreparedDocument> documents = new DocumentManager<>(8);
        documents.put(URI, prepare(DOCUMENT), 60_000);
        idle();

        APLLayout layout = new APLLayout(RuntimeEnvironment.getApplication());
        mViewhost.bind(layout);
        PreparedDocument stored = documents.get(URI);
        DocumentHandle handle = mViewhost.render(stored);
        idle();
        assertEquals(Arrays.asList("PREPARED", "DISPLAYED"), mMessages);
        assertTrue(layout.getChildCount() > 0);

        List<String> results = new ArrayList<>();
        handle.executeCommands(ExecuteCommandsRequest.builder().token(stored.getToken())
                .commands(new JsonStringDecodable("[{\"type\": \"SendEvent\", \"arguments\": [\"go\"]}]"))
                .callback(new ExecuteCommandsRequest.ExecuteCommandsCallback() {
                    @Override
                    public void onComplete() {
                        results.add("complete");
                    }

                    @Override
                    public void onTerminated() {
                        results.add("terminated");
                    }
                }).build());
        handle.updateDataSource(UpdateDataSourceRequest.builder().type("dynamicIndexList").token(URI)
                .data(new JsonStringDecodable("{\"listId\": \"L1\", \"startIndex\": 1, \"items\": [\"second\"]}"))
                .callback(new UpdateDataSourceRequest.UpdateDataSourceCallback() {
                    @Override
                    public void onSuccess() {
                        results.add("updated");
                    }

                    @Override
                    public void onFailure(String reason) {
                        results.add("failed " + reason);
                    }
                }).build());
        idle();
        assertEquals(2, results.size());
        assertTrue(results.containsAll(Arrays.asList("complete", "updated")));
        assertTrue(mMessages.containsAll(Arrays.asList("event [go]", "dataSourceContext")));

        handle.finish(FinishDocumentRequest.builder().token(URI).build());
        idle();
        assertEquals("FINISHED", mMessages.get(mMessages.size() - 1));
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void aStoredDocumentGoesWhenItsPolicyExpires() throws InterruptedException {
        DocumentManager<String, PreparedDocument> documents = new DocumentManager<>(8);
        documents.put(URI, prepare(DOCUMENT), 50);
        documents.put("presentation://skill/other", prepare(DOCUMENT), 60_000);
        LifecycleObserverCachePolicy.LifecycleObservable lifecycle = new LifecycleObserverCachePolicy.LifecycleObservable();
        documents.updateCachePolicy("presentation://skill/other", new LifecycleObserverCachePolicy(lifecycle));

        Thread.sleep(300);
        assertFalse(documents.exists(URI));
        assertTrue(documents.exists("presentation://skill/other"));
        lifecycle.onFinish();
        assertNull(documents.get("presentation://skill/other"));
    }

    @Test
    public void aDocumentThatIsNotJsonReportsAnErrorAndRefusesCommands() {
        PreparedDocument prepared = prepare("not a document");
        List<String> results = new ArrayList<>();
        prepared.getHandle().executeCommands(ExecuteCommandsRequest.builder()
                .commands(new JsonStringDecodable("[]"))
                .callback(new ExecuteCommandsRequest.ExecuteCommandsCallback() {
                    @Override
                    public void onComplete() {
                        results.add("complete");
                    }

                    @Override
                    public void onTerminated() {
                        results.add("terminated");
                    }
                }).build());
        idle();

        assertEquals(Arrays.asList("ERROR"), mMessages);
        assertEquals(Arrays.asList("terminated"), results);
        assertFalse(prepared.isReady());
    }
}

/*
 * Tests that a document manager drops stored prepared documents when their cache policy ends. Each
 * stored document is prepared by a viewhost whose package loader fails every request. Each entry
 * is keyed by its URI and given a lifetime, and one entry's policy is then swapped for one tied to
 * a lifecycle.
 */
package com.amazon.apl.viewhost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.DocumentSession;
import com.amazon.apl.cachepolicies.LifecycleObserverCachePolicy;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.apl.viewhost.primitives.JsonStringDecodable;
import com.amazon.apl.viewhost.request.PrepareDocumentRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewhostTest {
    private static final String URI = "presentation://skill/doc";

    /**
     * The loader reports failure for every package request, so preparing never loads imports.
     */
    private final Viewhost mViewhost = Viewhost.create(ViewhostConfig.builder()
            .IPackageLoader((request, success, failure) -> failure.onFailure(request, "no packages"))
            .build());

    private PreparedDocument prepare() {
        return mViewhost.prepare(PrepareDocumentRequest.builder()
                .document(new JsonStringDecodable("{\"type\": \"APL\", \"mainTemplate\": {\"items\": []}}"))
                .token(URI).documentSession(DocumentSession.create()).build());
    }

    @Test
    public void aStoredDocumentGoesWhenItsPolicyExpires() throws InterruptedException {
        DocumentManager<String, PreparedDocument> documents = new DocumentManager<>(8);
        // This entry lives 50 ms and the other one 60 s.
        documents.put(URI, prepare(), 50);
        documents.put("presentation://skill/other", prepare(), 60_000);
        LifecycleObserverCachePolicy.LifecycleObservable lifecycle = new LifecycleObserverCachePolicy.LifecycleObservable();
        // Replaces the other entry's timed policy with one that ends when the lifecycle finishes.
        documents.updateCachePolicy("presentation://skill/other", new LifecycleObserverCachePolicy(lifecycle));

        // 300 ms is well past the first entry's 50 ms, yet far short of 60 s.
        Thread.sleep(300);
        assertFalse(documents.exists(URI));
        assertTrue(documents.exists("presentation://skill/other"));
        // Finishing the lifecycle removes the entry without waiting for any time to pass.
        lifecycle.onFinish();
        assertNull(documents.get("presentation://skill/other"));
    }
}

package com.amazon.apl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import com.amazon.apl.android.dependencies.IPackageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private static final String DOCUMENT = "{\"type\":\"APL\",\"version\":\"2024.1\","
            + "\"import\":[{\"name\":\"layouts\",\"version\":\"1.7.0\"}],"
            + "\"extensions\":[{\"name\":\"Back\",\"uri\":\"aplext:backstack:10\"}],"
            + "\"mainTemplate\":{\"parameters\":[\"payload\"],\"items\":[]}}";

    private final List<String> mEvents = new ArrayList<>();

    private final Content.CallbackV2 mCallback = new Content.CallbackV2() {
        @Override
        public void onComplete(Content content) {
            mEvents.add("complete");
        }

        @Override
        public void onError(Exception e) {
            mEvents.add("error: " + e.getMessage());
        }
    };

    /** Answers each package from its name, as a loader does once the bytes arrive. */
    private static final IPackageLoader LOADER = (request, success, failure) -> {
        Content.ImportRequest importRequest = (Content.ImportRequest) request;
        switch (importRequest.getPackageName()) {
            case "layouts":
                success.onSuccess(request, APLJSONData.create("{\"import\":[{\"name\":\"styles\",\"version\":\"1.2\"}],"
                        + "\"extensions\":[{\"name\":\"Rive\",\"uri\":\"aplext:riveanimation:10\"}]}"));
                break;
            case "styles":
                success.onSuccess(request, APLJSONData.create("{\"styles\":{}}".getBytes()));
                break;
            default:
                failure.onFailure(request, "not found");
        }
    };

    private APLOptions options(IPackageLoader loader) {
        return APLOptionsTest.appOptions().packageLoader(loader)
                .contentDataRetriever((key, success, failure) -> success.onSuccess(key, "{\"title\":\"Hello\"}"))
                .build();
    }

    @Test
    public void listsImportsAndExtensionsAndLoadsThemThroughTheOptions() throws Exception {
        Content content = Content.create(DOCUMENT, options(LOADER), mCallback, null, null);

        assertEquals(Collections.singletonList("complete"), mEvents);
        assertTrue(content.isReady());
        assertEquals(Arrays.asList(Content.ImportRef.create("layouts", "1.7.0"), Content.ImportRef.create("styles", "1.2")),
                content.getRequestedPackages());
        assertEquals(Arrays.asList("aplext:backstack:10", "aplext:riveanimation:10"),
                new ArrayList<>(content.getExtensionRequests()));
        assertEquals("Back", content.getExtensionName("aplext:backstack:10"));
        assertEquals("{\"title\":\"Hello\"}", content.getDataValue("payload"));
    }

    @Test
    public void malformedDocumentOrPackageFails() throws Exception {
        assertThrows(Content.ContentException.class,
                () -> Content.create("{\"type\":\"APL\"", options(LOADER), mCallback, null, null));

        IPackageLoader broken = (request, success, failure) -> success.onSuccess(request, APLJSONData.create("[1]"));
        Content content = Content.create(DOCUMENT, options(broken), mCallback, null, null);
        assertEquals(1, mEvents.size());
        assertTrue(mEvents.get(0).startsWith("error: Package"));
        assertTrue(content.isError());
        assertNull(content.getPackage(Content.ImportRef.create("layouts", "1.7.0")));
    }

    @Test
    public void missingPackageFailsOnceAndNeverCompletes() throws Exception {
        String document = "{\"import\":[{\"name\":\"gone\",\"version\":\"1\"},{\"name\":\"also-gone\",\"version\":\"1\"}]}";
        Content.create(document, options(LOADER), mCallback, null, null);

        assertEquals(Collections.singletonList("error: Package ImportRef{name=gone, version=1, domain=} failed to load: not found"),
                mEvents);
    }
}

/*
 * Checks that a presentation payload survives a JSON round trip, that a directive token built from
 * it survives an Android Parcel round trip, that absent fields come back as empty values, and how
 * a client id is formed from a token without the hash marker. The parcel check writes, rewinds to
 * position zero and reads back through CREATOR, the order a Parcel needs to read what it just
 * wrote.
 */
package com.amazon.aria.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.amazon.apl.payload.PresentationSession;
import com.amazon.aria.utils.ClientIdUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProvideDocumentPayloadTest {

    @Test
    public void payloadSurvivesItsJsonAndTheTokenItsParcel() throws Exception {
        // The document is itself a JSON string, escaped twice, while datasources and the session
        // are nested objects, and the session grants exactly one extension.
        ProvideDocumentPayload payload = ProvideDocumentPayload.fromJson(new JSONObject(
                "{\"presentationToken\":\"token-1\",\"document\":\"{\\\"type\\\":\\\"APL\\\"}\","
                        + "\"datasources\":{\"data\":{\"text\":\"hi\"}},\"timeToLiveInMillis\":3000,"
                        + "\"presentationSession\":{\"id\":\"s-1\",\"skillId\":\"skill-1\","
                        + "\"grantedExtensions\":[{\"uri\":\"aplext:alerts:10\"}]}}"));

        // Serializing and parsing again checks that toJson writes every field fromJson reads.
        ProvideDocumentPayload again = ProvideDocumentPayload.fromJson(payload.toJson());

        assertEquals("{\"type\":\"APL\"}", again.getDocument());
        assertEquals("hi", again.getDataSources().getJSONObject("data").getString("text"));
        assertEquals(3000, again.timeToLiveInMillis);
        assertEquals("skill-1", again.getPresentationSession().getSkillId());
        assertTrue(again.getExtensionSettings().isExtensionGranted("aplext:alerts:10"));
        // An extension absent from grantedExtensions is refused.
        assertFalse(again.getExtensionSettings().isExtensionGranted("aplext:webflow:10"));

        DirectiveToken token = DirectiveToken.newBuilder()
                .setPresentationToken(again.getPresentationToken())
                .setWindowId("MMFullScreen_0")
                .setClientId("SPEECHLET_x")
                .setPresentationSession(again.getPresentationSession())
                .build();
        Parcel parcel = Parcel.obtain();
        token.writeToParcel(parcel, 0);
        // Without rewinding, reading would start past the written data.
        parcel.setDataPosition(0);
        DirectiveToken read = (DirectiveToken) DirectiveToken.CREATOR.createFromParcel(parcel);
        assertEquals("token-1", read.presentationToken);
        assertEquals("MMFullScreen_0", read.windowId);
        assertEquals("SPEECHLET_x", read.clientId);
        assertEquals("s-1", read.presentationSession.getId());
        assertEquals("skill-1", read.presentationSession.getSkillId());
    }

    @Test
    public void missingFieldsFallBackToEmptyValues() throws Exception {
        // Only the token is present, so every other field must take its empty default.
        ProvideDocumentPayload payload = ProvideDocumentPayload.fromJson(
                new JSONObject("{\"presentationToken\":\"amzn1.as-tt.v1.Domain:Application:Music#TID#x\"}"));

        assertEquals("", payload.getDocument());
        // A missing datasources gives an object with no keys, and a missing TTL gives 0.
        assertEquals(0, payload.getDataSources().length());
        assertEquals(0, payload.timeToLiveInMillis);
        PresentationSession session = payload.getPresentationSession();
        // The session is still built, with an empty id, so callers need no null check.
        assertEquals("", session.getId());
    }

    @Test
    public void aTokenWithoutTheHashMarkerGivesItsWholeFourthPartAsTheClientId() throws Exception {
        ProvideDocumentPayload payload = ProvideDocumentPayload.fromJson(
                new JSONObject("{\"presentationToken\":\"amzn1.as-tt.v1.Domain:Application:Music\"}"));

        // Split on dots the token gives amzn1, as-tt, v1 and Domain:Application:Music; with no
        // hash marker to cut at, the whole fourth part follows the prefix.
        assertEquals("SPEECHLET_Domain:Application:Music", ClientIdUtils.resolveClientId(
                payload.getPresentationSession(), payload.getPresentationToken()));
    }
}

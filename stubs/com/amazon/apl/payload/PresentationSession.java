// Stand-in for the view library's PresentationSession: the session a document belongs to (id,
// skill and client).
package com.amazon.apl.payload;

import com.amazon.apl.utils.APLUtils;

import lombok.Builder;
import lombok.Getter;

import org.json.JSONException;
import org.json.JSONObject;

@Builder
@Getter
public class PresentationSession {

    private final String mId;
    private final String mSkillId;
    private final String mClientId;

    /** Reads {"id", "skillId"} of a directive; without a skill id it is taken from the token. */
    public static PresentationSession get(JSONObject session, String presentationToken) {
        String skillId = session == null ? "" : session.optString("skillId", "");
        if (skillId.isEmpty() && presentationToken != null) {
            skillId = APLUtils.getSkillId(presentationToken);
        }
        return builder().id(session == null ? "" : session.optString("id", "")).skillId(skillId)
                .clientId(session == null ? null : session.optString("clientId", null)).build();
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", mId).put("skillId", mSkillId).putOpt("clientId", mClientId);
    }

    /** The session's JSON with the extension settings added, as ExtensionSettings.fromJson reads them. */
    public JSONObject withExtensionSettings(ExtensionSettings extensionSettings) throws JSONException {
        return extensionSettings == null ? toJson() : extensionSettings.addToJson(toJson());
    }
}

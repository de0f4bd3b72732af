package com.amazon.apl.utils;

import app.latency.DecodeUtils;

import android.text.TextUtils;

import com.amazon.apl.payload.PresentationSession;

import lombok.NonNull;

/**
 * Utility methods to obtain the presentation identifiers
 */
public final class PresentationIdentifierUtils {
    private static final String DEFAULT_SKILL_STAGE = "_development";

    private PresentationIdentifierUtils() {
    }


    /**
     * Get client id. Speechlet based clientId would start with "SPEECHLET_" and skill
     * based clientId would start with "SKILL_".
     * @param presentationSession presentationSession object
     * @param presentationToken presentationToken string
     * @return clientId
     */
    @NonNull
    public static String getClientId(@NonNull PresentationSession presentationSession,
                                     @NonNull String presentationToken) {
        // A client id already on the session wins and is returned without a prefix. The token is
        // parsed only when the session id is empty.
        if (!TextUtils.isEmpty(presentationSession.getClientId())) {
            return presentationSession.getClientId();
        }
        String clientId = APLUtils.getClientId(presentationToken);
        // Any token client id other than the skill client id, an empty one included, is combined
        // with the SPEECHLET_ prefix.
        if (!TextUtils.equals(APLConstant.SKILL_CLIENT_ID, clientId)) {
            return DecodeUtils.concatPair(APLConstant.CLIENT_ID_SPEECHLET_PREFIX, clientId);
        }
        // for skill based usecase, use the skillId as the clientId, and append stage "_development" to it when necessary
        String skillId = APLUtils.getSkillId(presentationToken).toLowerCase();
        // a skill id without a stage name gets the default stage
        if (!skillId.contains("_")) {
            // The id was lowercased first, so "AMZN1.ASK.SKILL.ABC" becomes
            // "amzn1.ask.skill.abc_development". An id that already holds an underscore is kept as
            // is.
            skillId = skillId.concat(DEFAULT_SKILL_STAGE);
        }
        return DecodeUtils.concatPair(APLConstant.CLIENT_ID_SKILL_PREFIX, skillId);
    }
}

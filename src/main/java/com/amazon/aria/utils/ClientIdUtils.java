/*
 * Picks a client id for a presentation. It uses the session's own id when that is set. Otherwise
 * it builds one from the token, prefixed SKILL_ for third-party tokens and SPEECHLET_ for all
 * others.
 */
package com.amazon.aria.utils;

import android.text.TextUtils;

import com.amazon.apl.payload.PresentationSession;

import app.latency.DecodeUtils;

import java.util.Objects;

public final class ClientIdUtils {
    private ClientIdUtils() {
    }

    public static String resolveClientId(PresentationSession presentationSession, String presentationToken) {
        Objects.requireNonNull(presentationSession, "presentationSession is marked non-null but is null");
        Objects.requireNonNull(presentationToken, "presentationToken is marked non-null but is null");
        if (!TextUtils.isEmpty(presentationSession.getClientId())) {
            return presentationSession.getClientId();
        }
        String extractedClientId = DirectiveUtils.extractClientId(presentationToken);
        if (TextUtils.equals("ThirdPartySdkSpeechlet", extractedClientId)) {
            // Third-party tokens carry the skill id after the #TID# marker, up to the next colon
            String skillId = "";
            // Example: token a#TID#MySkill:7 splits into a and MySkill:7, and the colon at index 7
            // gives skill id MySkill, which becomes myskill_development. A tail with no colon is
            // taken whole. A token with no #TID# leaves the id empty, giving _development.
            if (!TextUtils.isEmpty(presentationToken)) {
                String[] tokenParts = presentationToken.split("#TID#");
                if (tokenParts.length >= 2) {
                    String tail = tokenParts[1];
                    int colonIndex = tail.indexOf(":");
                    if (colonIndex == -1) {
                        colonIndex = tail.length();
                    }
                    skillId = tail.substring(0, colonIndex);
                }
            }
            String lowerCase = skillId.toLowerCase();
            // An id that already holds an underscore is only lowercased, with no suffix added.
            return DecodeUtils.concatPair("SKILL_", !lowerCase.contains("_") ? lowerCase.concat("_development") : lowerCase);
        }
        return DecodeUtils.concatPair("SPEECHLET_", extractedClientId);
    }
}

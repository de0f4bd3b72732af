package com.amazon.apl.utils;

import android.text.TextUtils;

import lombok.NonNull;

/**
 * Utility methods for APL
 */
public final class APLUtils {
    private APLUtils() {}

    /**
     * Get client id from presentation token
     *
     * @param presentationToken presentation token
     * @return client id taken from the fourth dot-separated part, up to the first '#'
     */
    public static String getClientId(String presentationToken) {
        if (TextUtils.isEmpty(presentationToken)) {
            return "";
        }
        // split takes a regex, so the dot is escaped. For example, "a.b.c.d#x.e" splits into a, b,
        // c, "d#x", e, and the client id is "d".
        String[] decodeResult = presentationToken.split("\\.");
        // Fewer than four parts gives an empty id instead of an exception.
        if (decodeResult.length < 4) {
            return "";
        }
        int idx = decodeResult[3].indexOf("#");
        return decodeResult[3].substring(0, idx == -1 ? decodeResult[3].length() : idx);
    }

    /**
     * Get skill id from the part of the presentation token after the TID delimiter.
     * A trailing colon (':') after the skill id is removed.
     * e.g.,
     * presentationToken: "........#TID#amzn1.ask.skill.example-0000:"
     * skillId: "amzn1.ask.skill.example-0000"
     * e.g.,
     * presentationToken: "........#TID#amzn1.ask.skill.example-0000"
     * skillId: "amzn1.ask.skill.example-0000"
     */
    @NonNull
    public static String getSkillId(String presentationToken) {
        if (TextUtils.isEmpty(presentationToken)) {
            return "";
        }
        // Only the text between the first and second delimiter is used, cut at its first colon.
        // For example, "x#TID#s1:v" gives "s1".
        String[] decodeResult = presentationToken.split(APLConstant.TID_DELIMITER);
        if (decodeResult.length < 2) {
            return "";
        }
        String idField = decodeResult[1];
        int idx = idField.indexOf(":");
        return idField.substring(0, idx == -1 ? idField.length() : idx);
    }
}

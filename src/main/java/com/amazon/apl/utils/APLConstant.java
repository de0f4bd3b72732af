package com.amazon.apl.utils;

/**
 * Class to store APL related constants
 */
public final class APLConstant {
    /**
     * Delimiter for token ID in presentation token
     */
    public static final String TID_DELIMITER = "#TID#";

    /**
     * Predefined speechlet client id
     */
    public static final String SKILL_CLIENT_ID = "ThirdPartySdkSpeechlet";

    /**
     * SPEECHLET_ prefix for client id
     */
    public static final String CLIENT_ID_SPEECHLET_PREFIX = "SPEECHLET_";

    /**
     * SKILL_ prefix for client id
     */
    public static final String CLIENT_ID_SKILL_PREFIX = "SKILL_";

    /**
     * Private so this class only holds constants. TID_DELIMITER is passed to String.split as a
     * regex and must stay free of regex metacharacters.
     */
    private APLConstant() {
    }
}

// Stand-in for the view library's RootProperty enum (settings of a RootConfig).
package com.amazon.apl.enums;

public enum RootProperty {
    kAllowInteractionTracking,
    kAllowOpenUrl,
    kLang,
    kRiveVersion,
    kScrollCommandDuration,
    kTapOrScrollTimeout
}

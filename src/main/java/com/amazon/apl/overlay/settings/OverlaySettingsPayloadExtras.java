package com.amazon.apl.overlay.settings;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * This class holds the extras that are used to override overlay settings.
 */
@Getter @Setter
@AllArgsConstructor
@Builder
public class OverlaySettingsPayloadExtras {
    /** overlay properties that have default values. */
    @Builder.Default
    private int mWidth = -1;

    /**
     * -1 equals ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
     */
    @Builder.Default
    private int mHeight = -1;

    /**
     * 0xA6 is 166 in decimal.
     */
    @Builder.Default
    private int mBackgroundScrimAlpha = 0xA6;

    @Builder.Default
    private int mEnterAnimationDurationMillis = 667;

    @Builder.Default
    private int mExitAnimationDurationMillis = 167;

    /**
     * Has no builder default, so it stays 0, which is no valid resource id, unless set.
     */
    private int mLayoutResource;

    @Builder.Default
    private boolean mIsArcusAllowListed = false;
}

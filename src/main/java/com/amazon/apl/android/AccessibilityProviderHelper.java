/*
 * Supplies fallback accessibility values: each static method ignores its provider argument and
 * returns a fixed default, giving a zero range, no label or hint, no role, and false for every
 * flag.
 */
package com.amazon.apl.android;

import com.amazon.apl.android.primitive.AccessibilityAdjustableRange;
import com.amazon.apl.enums.Role;

/**
 * Default accessibility values for an {@link IAccessibilityProvider}.
 */
public abstract class AccessibilityProviderHelper {

    public static AccessibilityAdjustableRange getAdjustableRange(IAccessibilityProvider provider) {
        // All three arguments are zero, so whatever each one stands for, the range sits at zero
        // and spans nothing.
        return AccessibilityAdjustableRange.create(0.0f, 0.0f, 0.0f);
    }

    public static String getLabel(IAccessibilityProvider provider) {
        return null;
    }

    public static String getHint(IAccessibilityProvider provider) {
        return null;
    }

    public static Role getRole(IAccessibilityProvider provider) {
        return Role.kRoleNone;
    }

    public static boolean isSelected(IAccessibilityProvider provider) {
        return false;
    }

    public static boolean isChecked(IAccessibilityProvider provider) {
        return false;
    }

    public static boolean isEnabled(IAccessibilityProvider provider) {
        // Defaults to false, so a component that falls back here reads as disabled as well as
        // unfocusable.
        return false;
    }

    public static boolean isFocusable(IAccessibilityProvider provider) {
        return false;
    }

    public static boolean isHeading(IAccessibilityProvider provider) {
        return false;
    }

    public static boolean isLiveRegion(IAccessibilityProvider provider) {
        return false;
    }
}

// Stand-in for the device's activity interruption manager (a device-only SDK): it answers whether
// a skill may interrupt what is on screen. The device marks skills it does not let interrupt in
// notAllowedSkills (none by default).
package com.amazon.manager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ActivityInterruptionManager {
    public static final Set<String> notAllowedSkills = new CopyOnWriteArraySet<>();

    private ActivityInterruptionManager() {
    }

    public static String isSkillAllowedToLaunch(String skillId) {
        return notAllowedSkills.contains(skillId) ? "INTERRUPTION_NOTALLOWED" : "INTERRUPTION_ALLOWED";
    }
}

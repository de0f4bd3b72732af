/*
 * Turns ActivityInterruptionManager's verdict for a skill into a SkillLaunchPolicy decision: 2
 * when the verdict is INTERRUPTION_NOTALLOWED, 1 for any other verdict.
 */
package com.amazon.aria.csm.skilllaunchmanager;

import com.amazon.manager.ActivityInterruptionManager;

import java.util.Objects;

public class InterruptionAwareLaunchPolicy implements SkillLaunchPolicy {

    @Override
    public final int getLaunchDecision(String skillId) {
        Objects.requireNonNull(skillId, "skillId is marked non-null but is null");
        boolean blocked = true;
        String isSkillAllowedToLaunch = ActivityInterruptionManager.isSkillAllowedToLaunch(skillId);
        // getClass() throws NullPointerException if the manager returns null, so a null verdict
        // fails here instead of counting as allowed.
        isSkillAllowedToLaunch.getClass();
        if (!isSkillAllowedToLaunch.equals("INTERRUPTION_NOTALLOWED")) {
            blocked = false;
        }
        if (!blocked) {
            return 1;
        }
        return 2;
    }
}

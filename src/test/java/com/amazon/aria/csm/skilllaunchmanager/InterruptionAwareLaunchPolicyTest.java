package com.amazon.aria.csm.skilllaunchmanager;

import static org.junit.Assert.assertEquals;

import com.amazon.manager.ActivityInterruptionManager;

import org.junit.After;
import org.junit.Test;

public class InterruptionAwareLaunchPolicyTest {

    @After
    public void allowAll() {
        ActivityInterruptionManager.notAllowedSkills.clear();
    }

    @Test
    public void blocksOnlySkillsTheDeviceDoesNotLetInterrupt() {
        ActivityInterruptionManager.notAllowedSkills.add("skill-blocked");
        SkillLaunchPolicy policy = new InterruptionAwareLaunchPolicy();

        assertEquals(2, policy.getLaunchDecision("skill-blocked"));
        assertEquals(1, policy.getLaunchDecision("skill-other"));
    }
}

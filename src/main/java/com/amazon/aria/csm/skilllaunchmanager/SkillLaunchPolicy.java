package com.amazon.aria.csm.skilllaunchmanager;

/**
 * Decides whether a skill may be launched: 1 allows the launch, 2 blocks it.
 */
public interface SkillLaunchPolicy {
    /**
     * Implementations here reject a null skillId with NullPointerException.
     */
    int getLaunchDecision(String skillId);
}

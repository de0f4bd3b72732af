package com.amazon.aria.csm.skilllaunchmanager;

import java.util.Objects;

// Simple implementation of launch policy. Always allows launching of any skill.
public class AlwaysAllowLaunchPolicy implements SkillLaunchPolicy {

    @Override
    public final int getLaunchDecision(String skillId) {
        // A null skillId still throws, even though the id is otherwise ignored.
        Objects.requireNonNull(skillId, "skillId is marked non-null but is null");
        return 1;
    }
}

// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    protected final Class<T> targetType;
    protected final boolean mustSee;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
    }

    /** Targets the nearest live entity of the type that the mob can attack, within its follow range (sight not checked). */
    @Override
    public void tick() {
        AttributeInstance range = mob.getAttribute(Attributes.FOLLOW_RANGE);
        double r = range == null ? 16.0 : range.getValue();
        T nearest = null;
        for (T candidate : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(r))) {
            if (candidate != mob && candidate.isAlive() && mob.canAttack(candidate) && mob.distanceToSqr(candidate) <= r * r
                    && (nearest == null || mob.distanceToSqr(candidate) < mob.distanceToSqr(nearest))) nearest = candidate;
        }
        mob.setTarget(nearest);
    }
}

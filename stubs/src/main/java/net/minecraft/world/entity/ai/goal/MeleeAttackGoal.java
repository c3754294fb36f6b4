// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class MeleeAttackGoal extends Goal {
    protected final Mob mob;
    protected final double speedModifier;
    protected final boolean followingTargetEvenIfNotSeen;

    public MeleeAttackGoal(Mob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
    }

    /** Hits a live target within two blocks, once a second (no pathfinding towards it). */
    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive() || mob.tickCount % 20 != 0) return;
        if (mob.distanceToSqr(target) <= 4.0 && mob.level() instanceof ServerLevel level) mob.doHurtTarget(level, target);
    }
}

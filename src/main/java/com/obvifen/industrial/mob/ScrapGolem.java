package com.obvifen.industrial.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Враждебный голем из лома: нападает на игроков и деспавнится вдали от них.
 */
public class ScrapGolem extends IronGolem implements Enemy {

    public ScrapGolem(EntityType<? extends ScrapGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Priority 2 is added after the iron golem's own goals. The true flag means the player
        // must be visible.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // The iron golem's own goals target every Enemy, and a scrap golem is one: scrap golems
        // leave each other alone.
        return !(target instanceof ScrapGolem) && super.canAttack(target);
    }

    @Override
    public boolean isPlayerCreated() {
        // This stays false so the iron golem's player-created check never blocks targeting
        // players.
        return false; // не считается созданным игроком
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        // Returning true lets the usual distance despawn rules apply.
        return true; // деспавнится, как обычные враги
    }
}

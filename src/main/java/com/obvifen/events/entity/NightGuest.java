/*
 * A cat that hunts players: two extra goals make it target and strike the nearest player, and its
 * interaction handler returns PASS so the cat's own right-click handling is skipped.
 */
package com.obvifen.events.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Ночной гость: кот, нападающий на игроков; взаимодействовать с ним нельзя. */
public class NightGuest extends Cat {
    public NightGuest(EntityType<? extends NightGuest> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Speed factor 1.4 while attacking; the true flag keeps it pursuing a target it can no
        // longer see.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.4, true));
        // The true flag means a player must be in line of sight to be picked as a target.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
}

/*
 * A sheep whose interaction handler returns PASS without calling the sheep's own, so
 * right-clicking it with shears does not shear it.
 */
package com.obvifen.events.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Радужная овечка: овца, с которой нельзя взаимодействовать. */
public class RainbowSheep extends Sheep {
    public RainbowSheep(EntityType<? extends RainbowSheep> type, Level level) {
        super(type, level);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
}

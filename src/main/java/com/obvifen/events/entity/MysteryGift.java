/*
 * A pig whose interaction handler returns PASS without calling the pig's own, so none of the pig's
 * right-click handling runs for it.
 */
package com.obvifen.events.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Таинственный подарок: свинья, с которой нельзя взаимодействовать. */
public class MysteryGift extends Pig {
    public MysteryGift(EntityType<? extends MysteryGift> type, Level level) {
        super(type, level);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Returning PASS here lets the interaction fall through unhandled by this mob.
        return InteractionResult.PASS;
    }
}

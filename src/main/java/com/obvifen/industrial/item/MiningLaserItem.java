/*
 * Spends a fixed charge per use, then walks a ray from the player's eyes in half-block steps. It
 * burns living entities near each sample and breaks blocks until a shared hardness budget runs
 * out, a block cannot be broken, or the reach ends. Storage and charging come from ElectricItem;
 * this class only drains.
 */
package com.obvifen.industrial.item;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The handheld digger. Right-click: shoot a beam forward —
 * 30 "mining hp" worth of blocks along the look ray break (hardness sum), and
 * anything living in line takes damage + fire. Costs COST EU per use;
 * range 32, no neighbours.
 */
public class MiningLaserItem extends ElectricItem {

    public static final int COST = 1250;

    public MiningLaserItem(Item.Properties properties) {
        // At 1250 EU a shot, 300,000 EU holds 240 uses.
        super(properties, 300_000, /*tier*/ 2, 512);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // All effects happen on the server; the client only reports success.
        if (!(level instanceof ServerLevel server)) {
            return InteractionResult.SUCCESS;
        }
        if (getCharge(stack) < COST) {
            player.sendOverlayMessage(Component.translatable("message.obvifen.scanner.empty")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        // Charge is taken before the beam runs, so a shot that hits nothing still costs the full
        // amount.
        setCharge(stack, getCharge(stack) - COST);

        Vec3 origin = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double hpBudget = 30;
        BlockPos last = null;
        // Samples run from 1.0 to 32.0 in 0.5 steps, at most 63 points.
        for (double reach = 1.0; reach <= 32 && hpBudget > 0; reach += 0.5) {
            Vec3 point = origin.add(look.scale(reach));
            server.sendParticles(ParticleTypes.FLAME,
                    point.x, point.y, point.z, 1, 0, 0, 0, 0);
            // Entities in the beam take fire damage.
            for (LivingEntity hit : server.getEntitiesOfClass(
                    LivingEntity.class,
                    new AABB(point, point).inflate(0.4),
                    entity -> entity != player)) {
                // Entities within 0.4 of each sample are hit, the shooter excluded by the filter.
                // This runs before the repeated-block skip, so every sample checks for entities.
                hit.hurtServer(server, server.damageSources().playerAttack(player), 8.0f);
                hit.igniteForSeconds(3);
            }
            BlockPos pos = BlockPos.containing(point);
            // Consecutive samples often land in the same block; remembering the last one keeps a
            // block from being charged to the budget twice.
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            BlockState state = server.getBlockState(pos);
            if (state.isAir()) {
                continue;
            }
            float hardness = state.getDestroySpeed(server, pos);
            if (hardness < 0 || hardness > hpBudget) {
                break; // unbreakable or too hard: beam stops here
            }
            // Each broken block costs at least 0.5: blocks of hardness 1.5 allow twenty breaks,
            // and hardness 0 allows sixty.
            hpBudget -= Math.max(0.5, hardness);
            server.destroyBlock(pos, true, player);
        }
        server.playSound(null, player.blockPosition(), SoundEvents.FIRECHARGE_USE,
                SoundSource.PLAYERS, 0.8f, 1.5f);
        // The cooldown is set only after a shot; an empty-charge use returns before it.
        player.getCooldowns().addCooldown(stack, 10);
        return InteractionResult.SUCCESS;
    }
}

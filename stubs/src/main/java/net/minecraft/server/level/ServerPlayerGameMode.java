// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    /** PlayerBlockBreakEvents.BEFORE may cancel; the block goes, the held tool mines it (drops only to a correct tool, none in creative), then AFTER. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) return false;
        if (state.isAir() || !level.removeBlock(pos, false)) return false;
        if (!player.getAbilities().instabuild) {
            // The held tool is judged before mineBlock spends it; the block drops only to a correct tool.
            ItemStack tool = player.getMainHandItem();
            ItemStack used = tool.copy();
            boolean correct = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
            if (!tool.isEmpty()) tool.getItem().mineBlock(tool, level, state, pos, player);
            if (correct) {
                for (ItemStack drop : Block.getDrops(state, level, pos, blockEntity, player, used)) Block.popResource(level, pos, drop);
            }
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        return true;
    }

    /**
     * A mining packet: starting fires AttackBlockCallback, then a creative player or an instantly
     * broken block breaks at once; stopping breaks the block (mining time is not modelled).
     */
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxY, int sequence) {
        if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
            if (AttackBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, pos, face) != InteractionResult.PASS) return;
            if (player.getAbilities().instabuild || player.level().getBlockState(pos).getDestroySpeed(player.level(), pos) == 0.0F) destroyBlock(pos);
        } else if (action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK) {
            destroyBlock(pos);
        }
    }

    /** The held item's use, unless the item is on cooldown. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.getItem().use(level, player, hand);
    }

    /** UseBlockCallback first; then the block's useItemOn, useWithoutItem (main hand), then the item's useOn. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (result != InteractionResult.PASS) return result;
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!(player.isShiftKeyDown() && !stack.isEmpty())) {
            result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) return result;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }
}

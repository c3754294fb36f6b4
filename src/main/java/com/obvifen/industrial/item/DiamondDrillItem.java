/*
 * Electric drill whose mode is stored as an int in the DRILL_MODE component and is cycled by
 * shift-use in the air or on a block. Entering SILK adds Silk Touch to the stack's enchantments,
 * and any other mode removes it. rememberFace and afterBreak are static hooks: the face stored per
 * player UUID picks the plane. After a block breaks in AREA mode, the eight neighbours in that
 * plane are broken through the player's game mode, and AREA_MINING stops those breaks from
 * starting more.
 */
package com.obvifen.industrial.item;

import com.obvifen.industrial.IndustrialContent;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Электро-бур с тремя режимами, переключаемыми шифт+ПКМ:
 *  <ul>
 *    <li><b>Normal</b> — одиночный блок;</li>
 *    <li><b>Area 3×3</b> — ломает 8 соседей в плоскости грани, на которую ты кликнул;</li>
 *    <li><b>Silk Touch</b> — бур получает зачарование «Шёлковое касание».</li>
 *  </ul>
 */
public class DiamondDrillItem extends ElectricToolItem {
    public enum Mode {
        NORMAL, AREA, SILK;

        /**
         * Wraps around: NORMAL, AREA, SILK, then NORMAL again.
         */
        public Mode next() {
            return values()[(ordinal() + 1) % values().length];
        }

        public String key() {
            return "item.obvifen.diamond_drill.mode." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** Защита от рекурсии: destroyBlock соседа снова вызывает afterBreak. */
    private static final ThreadLocal<Boolean> AREA_MINING = ThreadLocal.withInitial(() -> false);

    public DiamondDrillItem(Item.Properties properties, int capacity, int tier, int transfer, int euPerBlock) {
        super(properties, capacity, tier, transfer, euPerBlock);
    }

    public static Mode mode(ItemStack stack) {
        Integer m = stack.get(IndustrialContent.DRILL_MODE);
        // A missing component reads as NORMAL; floorMod maps any stored int onto a mode, e.g. 4 to
        // AREA and -1 to SILK.
        return Mode.values()[m == null ? 0 : Math.floorMod(m, Mode.values().length)];
    }

    /** Шифт+ПКМ в воздух переключает режим. Обычный ПКМ — по умолчанию (нечего делать). */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        ItemStack stack = player.getItemInHand(hand);
        // Only the server changes the stack, so one shift-use toggles once; both sides return
        // SUCCESS.
        if (!level.isClientSide()) {
            Mode next = mode(stack).next();
            stack.set(IndustrialContent.DRILL_MODE, next.ordinal());
            // Leaving SILK removes Silk Touch even if it came from somewhere other than this
            // toggle.
            applySilkTouch(level, stack, next == Mode.SILK);
            if (player instanceof ServerPlayer sp) {
                sp.sendOverlayMessage(Component.translatable(
                        "item.obvifen.diamond_drill.mode", Component.translatable(next.key()))
                        .withStyle(ChatFormatting.AQUA));
            }
            level.playSound(null, player.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(),
                    SoundSource.PLAYERS, 0.4f, 1.6f);
        }
        return InteractionResult.SUCCESS;
    }

    /** Шифт+ПКМ по блоку тоже переключает режим. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player != null && player.isShiftKeyDown()) {
            // Shift with a player present goes to use; a null player or no shift gets the parent's
            // block behaviour.
            return use(context.getLevel(), player, context.getHand());
        }
        return super.useOn(context);
    }

    /** Добавляет или снимает Silk Touch в компоненте ENCHANTMENTS. */
    private static void applySilkTouch(Level level, ItemStack stack, boolean on) {
        Holder<Enchantment> silk = level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.SILK_TOUCH);
        // Starts from the current enchantments, or an empty set, so other enchantments survive;
        // the result is written back as an immutable component.
        ItemEnchantments.Mutable enchantments =
                new ItemEnchantments.Mutable(
                        stack.getOrDefault(DataComponents.ENCHANTMENTS,
                                ItemEnchantments.EMPTY));
        if (on) {
            enchantments.set(silk, 1);
        } else {
            enchantments.removeIf(h -> h.is(Enchantments.SILK_TOUCH));
        }
        stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
    }

    /**
     * Last clicked face per player UUID, read by afterBreak.
     */
    private static final Map<UUID, Direction> LAST_FACE =
            new ConcurrentHashMap<>();

    /** Запоминает грань последнего клика — по ней выбирается плоскость 3×3. */
    public static void rememberFace(Player player, Direction face) {
        LAST_FACE.put(player.getUUID(), face);
    }

    /** После ломания блока в режиме AREA дополнительно ломаем 8 соседей. */
    public static void afterBreak(Level level, Player playerIn,
                                  BlockPos pos, BlockState state) {
        // Client calls, and breaks made by this method's own loop, return at once.
        if (level.isClientSide() || AREA_MINING.get()) {
            return;
        }
        if (!(playerIn instanceof ServerPlayer player)) {
            return;
        }
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof DiamondDrillItem drill) || mode(stack) != Mode.AREA) {
            return;
        }
        boolean creative = player.getAbilities().instabuild;
        // With no remembered face UP is used, which picks the horizontal X-Z plane.
        Direction face = LAST_FACE.getOrDefault(player.getUUID(), Direction.UP);
        float centerHardness = state.getDestroySpeed(level, pos);
        AREA_MINING.set(true);
        try {
            for (int a = -1; a <= 1; a++) {
                for (int b = -1; b <= 1; b++) {
                    if (a == 0 && b == 0) {
                        continue;
                    }
                    // The plane spans the two axes other than the clicked face's: clicking a
                    // block's east face (X axis) breaks neighbours in the Y-Z plane.
                    BlockPos target = switch (face.getAxis()) {
                        case X -> pos.offset(0, a, b);
                        case Y -> pos.offset(a, 0, b);
                        case Z -> pos.offset(a, b, 0);
                    };
                    BlockState other = level.getBlockState(target);
                    float hardness = other.getDestroySpeed(level, target);
                    // Сосед не должен быть неразрушимым или сильно твёрже центра;
                    // в выживании нужен подходящий инструмент и заряд.
                    if (other.isAir() || hardness < 0 || hardness > centerHardness * 3.0f + 1.0f) {
                        continue;
                    }
                    // Charge is only checked for being above zero here; creative skips both the
                    // tool check and the charge check.
                    if (!creative && (!drill.isCorrectToolForDrops(stack, other) || getCharge(stack) <= 0)) {
                        continue;
                    }
                    // В креативе ломаем только блоки под кирку/лопату.
                    if (creative && !(other.is(BlockTags.MINEABLE_WITH_PICKAXE)
                            || other.is(BlockTags.MINEABLE_WITH_SHOVEL))) {
                        // Creative instead limits area breaks to blocks tagged for pickaxe or
                        // shovel.
                        continue;
                    }
                    // Each neighbour goes through the player's normal break path, as for a block
                    // the player mined directly.
                    player.gameMode.destroyBlock(target);
                }
            }
        } finally {
            // Reset in finally so an exception mid-loop cannot leave area mining switched off for
            // this thread.
            AREA_MINING.set(false);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // The mode line is added after the parent's tooltip lines, followed by the hint.
        tooltip.accept(Component.translatable(
                "item.obvifen.diamond_drill.mode",
                Component.translatable(mode(stack).key()))
                .withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.translatable("item.obvifen.diamond_drill.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}

/*
 * Electric armor pieces whose Kind and EquipmentSlot decide what they do. The constructor adds an
 * equippable component so the piece is worn in its slot, and absorptionRatio, absorption and
 * energyPerDamage expose per-piece damage numbers. inventoryTick runs the passives for the piece
 * worn in its own slot. Each passive is paid from the stack's charge through the all-or-nothing
 * use helper and applied through effect, which refreshes a hidden effect only when needed. Flight
 * for the jetpack and the quantum chestplate is driven by fly from the jump input and switched by
 * the FLIGHT_OFF flag, while the batpack hands its charge to other electric items in the
 * inventory.
 */
package com.obvifen.industrial.item;

import com.obvifen.industrial.IndustrialContent;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;

/**
 * Электрическая броня. Kind задаёт амортизацию (nano 90% / quantum 100%),
 * слот — долю поглощения и пассивки.
 *
 * <p>Пассивки обновляют эффект, когда он почти истёк, и гаснут сами, когда
 * энергия кончилась. Полёт включается и выключается шифт + ПКМ в воздухе.
 */
public class ElectricArmorItem extends ElectricItem {
    public enum Kind {NANO, QUANTUM, BATPACK, JETPACK, GOGGLES}

    private final Kind kind;
    private final EquipmentSlot slot;

    public ElectricArmorItem(Item.Properties properties, Kind kind, EquipmentSlot slot, String asset,
                             int capacity, int tier, int transfer) {
        // The equippable component is built from the slot passed in, so each piece is worn only in
        // that slot.
        super(properties
                .component(DataComponents.EQUIPPABLE, Equippable.builder(slot)
                        .setAsset(ResourceKey.create(EquipmentAssets.ROOT_ID, IndustrialContent.id(asset)))
                        .setEquipSound(SoundEvents.ARMOR_EQUIP_IRON)
                        // прочность брони не тратится при получении урона
                        .setDamageOnHurt(false)
                        .build()), capacity, tier, transfer);
        this.kind = kind;
        this.slot = slot;
    }

    public Kind kind() {
        return kind;
    }

    public EquipmentSlot slot() {
        return slot;
    }

    /**
     * Split of absorption across a set for NANO and QUANTUM: 0.15 + 0.4 + 0.3 + 0.15 = 1.0 for all
     * four pieces; every other kind gives 0.
     */
    public double absorptionRatio() {
        return kind == Kind.NANO || kind == Kind.QUANTUM
                ? switch (slot) {
                    case HEAD -> 0.15;
                    case CHEST -> 0.4;
                    case LEGS -> 0.3;
                    case FEET -> 0.15;
                    default -> 0.0;
                } : 0.0;
    }

    public double absorption() {
        return kind == Kind.QUANTUM ? 1.0 : kind == Kind.NANO ? 0.9 : 0.0;
    }

    public int energyPerDamage() {
        // Every kind but QUANTUM, including the non-armor kinds, reports 5000.
        return kind == Kind.QUANTUM ? 10000 : 5000;
    }

    /**
     * All or nothing: with too little charge nothing is drawn, and the caller's passive is
     * skipped.
     */
    private static boolean use(ItemStack stack, int eu) {
        if (getCharge(stack) < eu) {
            return false;
        }
        setCharge(stack, getCharge(stack) - eu);
        return true;
    }

    // === пассивки ===

    private static void effect(Player player, Holder<MobEffect> effect, int duration, int amplifier) {
        MobEffectInstance current = player.getEffect(effect);
        // Reapplies only when the effect is missing, has under half its duration left, or has
        // another amplifier: night vision at 300 ticks is renewed once it drops under 150. The new
        // instance is ambient with no particles and no icon.
        if (current == null || current.getDuration() < duration / 2 || current.getAmplifier() != amplifier) {
            player.addEffect(new MobEffectInstance(effect, duration, amplifier, true, false, false));
        }
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot equipped) {
        // Runs only for the slot this piece is made for, and only on players.
        if (equipped != slot || !(entity instanceof Player player)) {
            return;
        }
        // электро-шлемы дают ночное зрение
        switch (kind) {
            case NANO, QUANTUM, GOGGLES -> {
                // One EU per tick while worn; once the charge runs out, the effect is not renewed
                // and wears off by itself.
                if (slot == EquipmentSlot.HEAD && use(stack, 1)) {
                    effect(player, MobEffects.NIGHT_VISION, 300, 0);
                }
            }
            default -> {
            }
        }
        // квант: пассивки по слоту
        if (kind == Kind.QUANTUM) {
            switch (slot) {
                case HEAD -> {
                    // Air is refilled in one step, for 100 EU, whenever any air is missing
                    // underwater.
                    if (player.isUnderWater() && player.getAirSupply() < player.getMaxAirSupply() && use(stack, 100)) {
                        player.setAirSupply(player.getMaxAirSupply());
                    }
                    // Poison and wither are each cleared for 1000 EU, only when the charge covers
                    // it.
                    if (player.hasEffect(MobEffects.POISON) && use(stack, 1000)) {
                        player.removeEffect(MobEffects.POISON);
                    }
                    if (player.hasEffect(MobEffects.WITHER) && use(stack, 1000)) {
                        player.removeEffect(MobEffects.WITHER);
                    }
                }
                case FEET -> {
                    // Gated on at least 100 EU stored; this branch draws nothing.
                    if (getCharge(stack) >= 100) {
                        effect(player, MobEffects.JUMP_BOOST, 10, 2); // уровень III
                    }
                }
                case CHEST -> fly(stack, player, 16);
                case LEGS -> {
                    // Sprinting on the ground costs 10 EU per tick.
                    if (player.isSprinting() && player.onGround() && use(stack, 10)) {
                        effect(player, MobEffects.SPEED, 10, 2); // уровень III
                    }
                }
                default -> {
                }
            }
        }
        if (kind == Kind.JETPACK) {
            // Jetpack flight costs 8 EU per tick of held jump, half the quantum chestplate's 16.
            fly(stack, player, 8);
        }
        // раз в 10 тиков батпак заряжает электропредметы в инвентаре
        if (kind == Kind.BATPACK && level.getGameTime() % 10L == 0) {
            chargeInventory(stack, player);
        }
    }

    /** Может ли предмет летать: джетпак или квантовый нагрудник. */
    public boolean canFly() {
        return kind == Kind.JETPACK || (kind == Kind.QUANTUM && slot == EquipmentSlot.CHEST);
    }

    /** Выключен ли полёт на этом предмете. */
    public static boolean flightOff(ItemStack stack) {
        return stack.getOrDefault(IndustrialContent.FLIGHT_OFF, false);
    }

    public static void toggleFlight(Player player, ItemStack stack) {
        if (!(stack.getItem() instanceof ElectricArmorItem armor) || !armor.canFly()) {
            return;
        }
        // Flips the stored flag; turning flight off also strips levitation so the wearer does not
        // keep rising.
        boolean off = !flightOff(stack);
        stack.set(IndustrialContent.FLIGHT_OFF, off);
        if (off) {
            player.removeEffect(MobEffects.LEVITATION);
        }
        if (player instanceof ServerPlayer sp) {
            sp.sendOverlayMessage(Component.translatable(
                            off ? "item.obvifen.flight.off" : "item.obvifen.flight.on")
                    .withStyle(off ? ChatFormatting.RED : ChatFormatting.GREEN));
        }
    }

    /** Шифт + ПКМ в воздух — тоггл полёта; без шифта броня работает как обычная. */
    @Override
    public InteractionResult use(Level level, Player player,
                                 InteractionHand hand) {
        // Pieces that cannot fly ignore shift and fall through to the parent's use.
        if (player.isShiftKeyDown() && canFly()) {
            if (!level.isClientSide()) {
                toggleFlight(player, player.getItemInHand(hand));
            }
            return InteractionResult.SUCCESS;
        }
        return super.use(level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display,
                                Consumer<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        if (canFly()) {
            tooltip.accept(Component.translatable(
                            flightOff(stack) ? "item.obvifen.flight.off" : "item.obvifen.flight.on")
                    .withStyle(ChatFormatting.GRAY));
            tooltip.accept(Component.translatable("item.obvifen.flight.hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    private static void fly(ItemStack stack, Player player, int euPerTick) {
        // Players already in ability flight, such as creative flight, and stacks with flight off
        // are skipped.
        if (!(player instanceof ServerPlayer sp) || player.getAbilities().flying) {
            return;
        }
        if (flightOff(stack)) {
            return;
        }
        // Levitation V for 4 ticks is renewed once under 2 ticks are left, but the EU is drawn on
        // every tick the jump input is held.
        if (sp.getLastClientInput().jump() && use(stack, euPerTick)) {
            // пока зажат прыжок и хватает EU — короткая левитация
            effect(player, MobEffects.LEVITATION, 4, 4);
            // Fall distance restarts on each boosted tick, so only the drop after the last boost
            // counts.
            player.resetFallDistance();
        } else if (!player.onGround() && player.hasEffect(MobEffects.LEVITATION)) {
            // кнопку отпустил — гаси рывок, иначе улетишь до потолка
            player.removeEffect(MobEffects.LEVITATION);
            // Any levitation is removed here, whatever its source, and 40 ticks of slow falling
            // soften the drop.
            effect(player, MobEffects.SLOW_FALLING, 40, 0);
        }
    }

    private void chargeInventory(ItemStack pack, Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack other = player.getInventory().getItem(i);
            // Skips the pack itself by identity, empty slots, non-electric items and every
            // electric armor piece, so batpacks do not charge armor.
            if (other == pack || other.isEmpty() || !(other.getItem() instanceof ElectricItem)
                    || other.getItem() instanceof ElectricArmorItem) {
                continue;
            }
            // Offers at most the pack's charge or ten times transferLimit(), whichever is smaller,
            // at the pack's tier; the amount charge reports as moved is taken off the pack.
            int moved = charge(other, Math.min(getCharge(pack), transferLimit() * 10), tier(), false);
            if (moved > 0) {
                setCharge(pack, getCharge(pack) - moved);
            }
            // Stops once the pack is empty, leaving later slots uncharged on this pass.
            if (getCharge(pack) <= 0) {
                return;
            }
        }
    }
}

// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier != null) {
            supplier.values().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(attribute, value)));
        }
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR);
    }

    /** Effects count down and run out. */
    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0f, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        AttributeInstance max = getAttribute(Attributes.MAX_HEALTH);
        return max == null ? 20f : (float) max.getValue();
    }

    public boolean isDeadOrDying() {
        return health <= 0f;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && !isDeadOrDying();
    }

    /** Whether this entity may take the target as its combat target. */
    public boolean canAttack(LivingEntity target) {
        // This stub always answers true, while the game refuses targets that can't be seen as
        // enemies, such as players in creative mode.
        return true;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || isRemoved() || isDeadOrDying()) {
            return false;
        }
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        // The full amount comes off health here, with no armour, resistance or hurt cooldown, all
        // of which the game applies before health drops.
        setHealth(getHealth() - amount);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Fires AFTER_DEATH with the killing source, then the entity is removed as killed. */
    public void die(DamageSource source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        // The entity is removed at once, while the game keeps a dying entity for its death
        // animation and removes it afterwards.
        remove(RemovalReason.KILLED);
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    /** Lies down at pos; START_SLEEPING fires. */
    public void startSleeping(BlockPos pos) {
        this.sleepingPos = pos;
        EntitySleepEvents.START_SLEEPING.invoker().onStartSleeping(this, pos);
    }

    /** Gets up; STOP_SLEEPING fires when it was asleep. */
    public void stopSleeping() {
        BlockPos pos = sleepingPos;
        this.sleepingPos = null;
        if (pos != null) EntitySleepEvents.STOP_SLEEPING.invoker().onStopSleeping(this, pos);
    }

    public boolean addEffect(MobEffectInstance effect) {
        // A new instance replaces any existing one outright, while the game merges it with the
        // current effect and keeps the stronger or longer one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        equipment.put(slot, stack);
        onEquipItem(slot, old, stack);
    }

    /** A changed item worn in its own slot plays its equip sound. */
    public void onEquipItem(EquipmentSlot slot, ItemStack oldItem, ItemStack newItem) {
        Equippable equippable = newItem.get(DataComponents.EQUIPPABLE);
        if (level().isClientSide() || ItemStack.isSameItemSameComponents(oldItem, newItem)
                || equippable == null || equippable.slot() != slot || equippable.equipSound() == null) return;
        level().playSound(null, blockPosition(), equippable.equipSound().value(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
}

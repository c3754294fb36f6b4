// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Every system message sent to this player, in order (stand-in record for tests). */
    public final List<Component> systemMessages = new ArrayList<>();
    /** Every overlay (action bar) message sent to this player, in order (stand-in record for tests). */
    public final List<Component> overlayMessages = new ArrayList<>();
    public AbstractContainerMenu containerMenu;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
    }

    /** Then the item cooldowns count down and the carried and worn items tick, on the server. */
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (level() instanceof ServerLevel serverLevel) inventory.tick(serverLevel);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(inventory.slotOf(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        inventory.setItem(inventory.slotOf(slot), stack);
        onEquipItem(slot, old, stack);
    }

    /** UseEntityCallback first; when every listener passes, the entity's own interact (a mob's mobInteract). */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        InteractionResult result = UseEntityCallback.EVENT.invoker().interact(this, level(), hand, entity, new EntityHitResult(entity));
        if (result != InteractionResult.PASS) return result;
        // Stops at the entity's own result; the game's interactOn then tries the held item's
        // interactLivingEntity on a living target.
        return entity.interact(this, hand);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        // Leaves no menu open; the game falls back to the player's own inventory menu.
        containerMenu = null;
    }

    public void sendSystemMessage(Component message) {
        systemMessages.add(message);
    }

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // Drops in place with the default delay and ignores includeThrowerName; the game throws
        // the item forward, sets a 40-tick delay and records the thrower.
        ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        entity.setDefaultPickUpDelay();
        level().addFreshEntity(entity);
        return entity;
    }
}

/*
 * Holds up to nine encoded crafting patterns, offers them to the network and crafts them on
 * request. The pattern list is built lazily from the slots and cached. onContentsChanged drops
 * that cache, clears the per-pattern recipe cache and tells the network that patterns changed. A
 * successful craft() sets a cooldown that tick() counts down, and isIdle() reports when it reaches
 * zero. Processing patterns are rejected by canPlaceItem and skipped when the list is built.
 */
package com.obvifen.storage.block;

import com.obvifen.storage.Pattern;
import com.obvifen.storage.item.EncodedPatternItem;
import com.obvifen.storage.menu.StorageDeviceMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

/** The assembler: stores encoded crafting patterns for the network and crafts them. */
public class AssemblerBlockEntity extends InventoryNodeBlockEntity implements MenuProvider {
    public static final int SLOTS = 9;

    /** Ticks the assembler stays busy after a craft. */
    public static final int CRAFT_TICKS = 4;

    /**
     * Remaining busy ticks: craft() sets it to CRAFT_TICKS and tick() lowers it by one until it
     * reaches zero.
     */
    private int cooldown;
    /**
     * Null means the cache is stale and will be rebuilt on the next call to patterns().
     */
    private List<Pattern> patterns;
    /**
     * Caches the recipe last matched for each pattern; it is cleared whenever the slots change.
     */
    private final Map<Pattern, RecipeHolder<CraftingRecipe>> recipes = new HashMap<>();

    public AssemblerBlockEntity(BlockPos pos, BlockState state) {
        super(StorageDevice.ASSEMBLER, SLOTS, pos, state);
    }

    /** Every crafting pattern inserted into the assembler's pattern slots. */
    public List<Pattern> patterns() {
        if (patterns == null) {
            patterns = new ArrayList<>();
            for (ItemStack stack : items) {
                Pattern pattern = EncodedPatternItem.pattern(stack);
                // Skips empty stacks, non-pattern items and processing patterns.
                if (pattern != null && !pattern.processing()) patterns.add(pattern);
            }
        }
        return patterns;
    }

    public boolean hasPattern(Pattern pattern) {
        // Matching relies on Pattern equality through List.contains.
        return patterns().contains(pattern);
    }

    public boolean isIdle() {
        return cooldown <= 0;
    }

    /** Crafts one batch of the pattern; yields the result plus remainders, or null. */
    public List<ItemStack> craft(Pattern pattern) {
        // Crafting happens only on the server; on a client it yields null.
        if (!(level instanceof ServerLevel server)) return null;
        // The pattern grid is read as a 3 by 3 crafting input.
        CraftingInput input = CraftingInput.of(3, 3, pattern.grid());
        RecipeHolder<CraftingRecipe> holder = recipes.get(pattern);
        // Reuses the cached recipe only if it still matches the input; otherwise it runs a full
        // crafting lookup.
        Optional<RecipeHolder<CraftingRecipe>> found = holder != null && holder.value().matches(input, server)
                ? Optional.of(holder) : server.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, server);
        if (found.isEmpty()) return null;
        recipes.put(pattern, found.get());
        CraftingRecipe recipe = found.get().value();
        ItemStack result = recipe.assemble(input);
        // An empty result counts as a failure, so no cooldown starts.
        if (result.isEmpty()) return null;

        List<ItemStack> out = new ArrayList<>();
        out.add(result);
        // The result always comes first, followed by any non-empty leftovers the recipe leaves in
        // the grid.
        for (ItemStack remainder : recipe.getRemainingItems(input)) {
            if (!remainder.isEmpty()) out.add(remainder);
        }
        // craft() never checks isIdle() itself, so callers must check it first.
        cooldown = CRAFT_TICKS;
        // Three spark particles are spawned at the block's centre.
        server.sendParticles(ParticleTypes.ELECTRIC_SPARK, worldPosition.getX() + 0.5,
                worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, 3, 0.3, 0.3, 0.3, 0.05);
        return out;
    }

    @Override
    protected void tick(ServerLevel level, BlockPos pos, BlockState state) {
        if (cooldown > 0) cooldown--;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        Pattern pattern = EncodedPatternItem.pattern(stack);
        return pattern != null && !pattern.processing();
    }

    @Override
    protected void onContentsChanged(int slot) {
        // Invalidates both caches before notifying the network, so a rebuild it triggers sees the
        // new contents.
        patterns = null;
        recipes.clear();
        network().patternsChanged();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new StorageDeviceMenu(device, id, inventory, this);
    }
}

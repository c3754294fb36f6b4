package com.obvifen.industrial.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An electric item that mines like a tool: its mining rules come from the TOOL
 * component, and each mined block draws charge in place of durability.
 */
public class ElectricToolItem extends ElectricItem {

    private final int euPerBlock; // EU drawn for each block mined

    public ElectricToolItem(Item.Properties properties, int capacity, int tier, int transferLimit, int euPerBlock) {
        super(properties, capacity, tier, transferLimit);
        this.euPerBlock = euPerBlock;
    }

    /** Puts the tool rules on the properties (the Miner reads them from the stack too). */
    public static Item.Properties withTool(Item.Properties properties, Tool tool) {
        return properties.component(DataComponents.TOOL, tool);
    }

    /** No drops from incorrectFor; the mineable tags mine at speed and drop. */
    @SafeVarargs
    public static Tool tool(TagKey<Block> incorrectFor, float speed, TagKey<Block>... mineable) {
        HolderGetter<Block> blocks = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
        List<Tool.Rule> rules = new ArrayList<>();
        // The deny rule comes first, so it wins over the mineable tags.
        rules.add(Tool.Rule.deniesDrops(blocks.getOrThrow(incorrectFor)));
        for (TagKey<Block> tag : mineable) {
            rules.add(Tool.Rule.minesAndDrops(blocks.getOrThrow(tag), speed));
        }
        // Default speed 1, no durability damage per block (charge pays instead).
        return new Tool(rules, 1.0F, 0, true);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // An empty tool is not the correct tool for anything.
        return getCharge(stack) > 0 && super.isCorrectToolForDrops(stack, state);
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Instantly broken blocks (hardness 0) cost nothing, as they cost no durability.
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F) {
            discharge(stack, euPerBlock, tier(), false);
        }
        return true;
    }
}

// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().noCollision());
    public static final Block GRASS_BLOCK = register("grass_block",
            BlockBehaviour.Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS));
    public static final Block GOLD_BLOCK = register("gold_block",
            BlockBehaviour.Properties.of().mapColor(MapColor.GOLD).strength(3.0F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.METAL));
    public static final Block IRON_BLOCK = register("iron_block",
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.METAL));
    public static final Block CHEST = register("chest", ChestBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).ignitedByLava());
    /**
     * This stub's trapped chest is a plain block with no block entity, unlike Minecraft's, which
     * holds items as a chest does.
     */
    public static final Block TRAPPED_CHEST = register("trapped_chest",
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block CAKE = register("cake",
            BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.WOOL));
    public static final Block WHEAT = register("wheat", CropBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).noCollision().instabreak().sound(SoundType.CROP));
    public static final Block FIRE = register("fire",
            BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).noCollision().instabreak().sound(SoundType.WOOL));
    /** A redstone block: a neighbour of it has a redstone signal (Level.hasNeighborSignal). */
    public static final Block REDSTONE_BLOCK = register("redstone_block",
            BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).strength(5.0F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.METAL));
    /** Still water: a block whose fluid is a water source. */
    public static final Block WATER = register("water", p -> new Block(p) {
        @Override
        protected FluidState getFluidState(BlockState state) {
            // Every state here gives a water source, unlike Minecraft's water, a liquid block
            // whose level property picks its fluid state.
            return Fluids.WATER.getSource(false);
        }
    }, BlockBehaviour.Properties.of().noCollision().strength(100.0F));

    private static Block register(String name, BlockBehaviour.Properties properties) {
        return register(name, Block::new, properties);
    }

    private static Block register(String name, java.util.function.Function<BlockBehaviour.Properties, Block> factory,
                                  BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}

/*
 * Registers the transport content: one pipe block for each PipeType, a single pipe block entity
 * type shared by all of them, a plain quarry frame block, and three machine blocks with their
 * block entity types. The pipe loop fills PIPES and a set of the pipe blocks together. The set is
 * then passed to the shared block entity type, so that type is valid on every pipe tier. The
 * quarry and engines follow the same MachineBlock and MachineKind pattern as the other machines.
 * The two engines share one block entity class and differ only in the factory used.
 */
package com.obvifen.industrial;

import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.transport.EngineBlockEntity;
import com.obvifen.industrial.transport.PipeBlock;
import com.obvifen.industrial.transport.PipeBlockEntity;
import com.obvifen.industrial.transport.PipeType;
import com.obvifen.industrial.transport.QuarryBlockEntity;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * Transport registry: the pipe family (one block per {@link PipeType}) plus one shared
 * {@link PipeBlockEntity} that handles every tier, the quarry (frame + machine block),
 * and the two engines.
 */
public final class TransportContent {

    /**
     * Static holder for the transport registrations.
     */
    private TransportContent() {}

    /**
     * Final and filled in place by register, one entry per PipeType; EnumMap iterates in enum
     * declaration order.
     */
    public static final Map<PipeType, PipeBlock> PIPES = new EnumMap<>(PipeType.class);
    public static BlockEntityType<PipeBlockEntity> PIPE_BE;

    public static Block QUARRY_FRAME;
    public static MachineBlock QUARRY, ELECTRIC_ENGINE, ADVANCED_ENGINE;
    public static BlockEntityType<QuarryBlockEntity> QUARRY_BE;
    public static BlockEntityType<EngineBlockEntity>  ELECTRIC_ENGINE_BE, ADVANCED_ENGINE_BE;

    static void register(BlockBehaviour.Properties metal) {
        // Collects every pipe block so the single PIPE_BE type lists all of them as valid blocks.
        Set<Block> pipeBlocks = new HashSet<>();
        for (PipeType type : PipeType.values()) {
            // WOODEN sounds like wood, GOLDEN like metal, and every other type like stone.
            SoundType sound = type == PipeType.WOODEN ? SoundType.WOOD
                    : type == PipeType.GOLDEN ? SoundType.METAL : SoundType.STONE;
            // The registry name is the type's serialized name plus "_pipe". All tiers share the
            // stone map colour, strength 0.3 and noOcclusion; only the sound changes.
            PipeBlock pipe = IndustrialContent.block(type.getSerializedName() + "_pipe",
                    p -> new PipeBlock(p, type),
                    BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(0.3f).sound(sound).noOcclusion());
            PIPES.put(type, pipe);
            pipeBlocks.add(pipe);
        }
        // Registered directly rather than through IndustrialContent.blockEntity, which takes one
        // MachineKind and one block, because here a single type has to cover the whole set of pipe
        // blocks.
        PIPE_BE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                IndustrialContent.id("item_pipe"), new BlockEntityType<>(PipeBlockEntity::new, pipeBlocks));

        // A plain Block with no block entity and no behaviour of its own.
        QUARRY_FRAME = IndustrialContent.block("quarry_frame", Block::new, BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_YELLOW).strength(1.0f).sound(SoundType.METAL).noOcclusion());

        QUARRY           = IndustrialContent.block("quarry",          p -> new MachineBlock(p, MachineKind.QUARRY), metal);
        ELECTRIC_ENGINE  = IndustrialContent.block("electric_engine", p -> new MachineBlock(p, MachineKind.ELECTRIC_ENGINE), metal);
        ADVANCED_ENGINE  = IndustrialContent.block("advanced_engine", p -> new MachineBlock(p, MachineKind.ADVANCED_ENGINE), metal);

        QUARRY_BE          = IndustrialContent.blockEntity(MachineKind.QUARRY, QuarryBlockEntity::new, QUARRY);
        // Both engine types use EngineBlockEntity; ELECTRIC uses the lv factory and ADVANCED uses
        // mv.
        ELECTRIC_ENGINE_BE = IndustrialContent.blockEntity(MachineKind.ELECTRIC_ENGINE, EngineBlockEntity::lv,  ELECTRIC_ENGINE);
        ADVANCED_ENGINE_BE = IndustrialContent.blockEntity(MachineKind.ADVANCED_ENGINE, EngineBlockEntity::mv, ADVANCED_ENGINE);
    }
}

// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    public String getDescriptionId() {
        Identifier id = key != null ? key.identifier() : BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public Item asItem() {
        // This stub finds the item that shares the block's id; Minecraft returns the item
        // registered for the block, which can have a different id.
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item == null ? Items.AIR : item;
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        return getDrops(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }

    /**
     * Nothing when the block needs the correct tool and the tool is not. A block outside minecraft drops
     * the items its loot table names; minecraft's own (whose tables are not here) their own item, or a
     * crop's loot.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity entity, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        if (state.isAir()) return drops;
        // Minecraft's getDrops does not check the tool, since the player's harvest check withholds
        // drops instead; this stub returns nothing for a wrong tool.
        if (state.requiresCorrectToolForDrops() && !tool.isCorrectToolForDrops(state)) return drops;
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Minecraft evaluates every block's full loot table, including its own blocks, with
        // counts, other functions and all condition kinds; this stub does so only for other
        // namespaces and keeps only single minecraft:item entries.
        if (id != null && !id.getNamespace().equals("minecraft")) return lootTable(id, level.getRandom());
        if (state.getBlock() instanceof CropBlock crop) return crop.drops(state);
        Item item = state.getBlock().asItem();
        if (item != Items.AIR) drops.add(new ItemStack(item));
        return drops;
    }

    /** A loot pool and its item entries; a random_chance condition is the chance (1 without). */
    private record LootPool(float chance, List<LootEntry> entries) {}
    private record LootEntry(Item item, float chance) {}

    /** Each block's loot table, read once, as tags and recipes are. */
    private static final Map<Identifier, List<LootPool>> LOOT_TABLES = new HashMap<>();

    /**
     * The item entries of data/<ns>/loot_table/blocks/<path>.json on the class path, each pool and entry
     * drawn against its random_chance; none without a table.
     */
    private static List<ItemStack> lootTable(Identifier id, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        for (LootPool pool : LOOT_TABLES.computeIfAbsent(id, Block::readLootTable)) {
            if (random.nextFloat() >= pool.chance()) continue;
            for (LootEntry entry : pool.entries()) {
                if (random.nextFloat() < entry.chance()) drops.add(new ItemStack(entry.item()));
            }
        }
        return drops;
    }

    private static List<LootPool> readLootTable(Identifier id) {
        List<LootPool> pools = new ArrayList<>();
        String path = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        InputStream in = Block.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return pools;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (JsonElement pool : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools")) {
                List<LootEntry> entries = new ArrayList<>();
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject item = entry.getAsJsonObject();
                    if (item.get("type").getAsString().equals("minecraft:item")) {
                        entries.add(new LootEntry(BuiltInRegistries.ITEM.getValue(Identifier.parse(item.get("name").getAsString())),
                                randomChance(item)));
                    }
                }
                pools.add(new LootPool(randomChance(pool.getAsJsonObject()), entries));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read loot table " + path, e);
        }
        return pools;
    }

    /** The chance of a pool's or entry's minecraft:random_chance conditions; other conditions pass. */
    private static float randomChance(JsonObject object) {
        float chance = 1;
        if (!object.has("conditions")) return chance;
        for (JsonElement condition : object.getAsJsonArray("conditions")) {
            JsonObject c = condition.getAsJsonObject();
            if (c.get("condition").getAsString().equals("minecraft:random_chance")) chance *= c.get("chance").getAsFloat();
        }
        return chance;
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        // This stub spawns the item at the exact centre of the block, where Minecraft adds a
        // random offset of up to a quarter block on each axis.
        ItemEntity entity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }

    @Override
    public String toString() {
        Identifier id = key != null ? key.identifier() : BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? "unregistered" : id.toString()) + "}";
    }
}

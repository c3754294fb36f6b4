// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A level as a map of block states (air elsewhere), its block entities and entities, and plain
 * fields for time and weather. Sounds and scheduled ticks are recorded so a test can read them.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean isClientSide;
    private final ServerClockManager clockManager;
    private final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final FuelValues fuelValues = FuelValues.vanillaBurnTimes();
    private Holder<Biome> biome = Holder.direct(new Biome(true));
    private DamageSources damageSources;
    protected long gameTime;
    protected boolean raining;
    protected boolean thundering;

    public Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide, ServerClockManager clockManager) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
        this.clockManager = clockManager;
    }

    public record ScheduledTick(BlockPos pos, Fluid fluid, long triggerTick) {
    }

    public record PlayedSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public FuelValues fuelValues() {
        return fuelValues;
    }

    // ---- time and weather ----

    public long getGameTime() {
        return gameTime;
    }

    public long getDefaultClockTime() {
        return dimensionType.defaultClock().map(clockManager::getTotalTicks).orElse(0L);
    }

    /**
     * These are plain flags here, while the game compares fading rain and thunder levels against
     * thresholds.
     */
    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return raining && thundering;
    }

    // ---- blocks ----

    public int getMinY() {
        return dimensionType.minY();
    }

    /**
     * Only the height range counts here, while the game also needs the chunk there to be loaded.
     */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= getMinY() && pos.getY() < getMinY() + dimensionType.height();
    }

    /**
     * Positions outside the height range give plain air here, where the game gives void air.
     */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Block entities of the level, in no particular order. */
    public List<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Positions holding a block other than air. */
    public List<BlockPos> nonAirPositions() {
        return new ArrayList<>(blocks.keySet());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * Stores the state; a changed block takes its old block entity away (after its removal side
     * effects) and gets a new one from its EntityBlock; then onPlace runs, and with neighbour
     * updates each neighbour's updateShape.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isLoaded(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean blockChanged = old.getBlock() != state.getBlock();
        BlockEntity oldEntity = blockEntities.get(pos);
        if (oldEntity != null && blockChanged) {
            if (!isClientSide) oldEntity.preRemoveSideEffects(pos, old);
            blockEntities.remove(pos);
            oldEntity.setRemoved();
        }
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (blockChanged && !old.isAir() && this instanceof ServerLevel server) {
            old.affectNeighborsAfterRemoval(server, pos, false);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity current = blockEntities.get(pos);
            if (current == null) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) {
                    blockEntities.put(pos, created);
                    created.setLevel(this);
                }
            } else {
                current.setBlockState(state);
            }
        }
        if (!isClientSide) state.onPlace(this, pos, old, false);
        // Of the flags only UPDATE_NEIGHBORS is read: neighbours get updateShape but never
        // neighborChanged, and no client update is sent, unlike the game.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.relative(direction);
                BlockState neighbour = getBlockState(neighbourPos);
                if (neighbour.isAir()) continue;
                BlockState updated = neighbour.updateShape(this, this, neighbourPos, direction.getOpposite(), pos, state, random);
                if (updated != neighbour) setBlock(neighbourPos, updated, flags);
            }
        }
        return true;
    }

    /**
     * Always leaves air and ignores isMoving, while the game puts back the block of any fluid
     * there, so a waterlogged block leaves water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Removes the block; with drops, they are what the block gives to no tool. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock && this instanceof ServerLevel server) {
            for (ItemStack drop : Block.getDrops(state, server, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY)) {
                Block.popResource(this, pos, drop);
            }
        }
        // Sets air even where a fluid was and plays no break effect, unlike the game, which leaves
        // the fluid and fires the break event.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Redstone without wires: a block is powered when a redstone block sits next to it. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getBlockState(pos.relative(direction)).is(Blocks.REDSTONE_BLOCK)) return true;
        }
        return false;
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), fluid, gameTime + delay));
    }

    public List<ScheduledTick> scheduledTicks() {
        return scheduledTicks;
    }

    /** One above the highest non-air block of the column, or the bottom of the level. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and every non-air block counts, while the game's
        // MOTION_BLOCKING skips blocks such as flowers that neither block motion nor hold fluid.
        int top = getMinY();
        for (BlockPos pos : blocks.keySet()) {
            if (pos.getX() == x && pos.getZ() == z && pos.getY() + 1 > top) top = pos.getY() + 1;
        }
        return top;
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    /** Sky light only: full with nothing above the spot (the block there lets light in), none under a roof. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return dimensionType.hasSkyLight() && canSeeSky(pos.above()) ? 15 : 0;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) found.add(typed);
            }
        }
        return found;
    }

    // ---- effects ----

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playedSounds.add(new PlayedSound(source, pos.immutable(), sound, category, volume, pitch));
    }

    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, x, y, z, radius, false, interaction);
    }

    /** Removes every block within the radius of the centre, unless the interaction spares blocks. */
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // Any interaction but NONE breaks blocks, TRIGGER included, which in the game breaks none.
        // Blast resistance, entity damage and the fire flag play no part here.
        if (isClientSide || interaction == ExplosionInteraction.NONE) return;
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.containing(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = centre.offset(dx, dy, dz);
                    double ox = pos.getX() + 0.5 - x, oy = pos.getY() + 0.5 - y, oz = pos.getZ() + 0.5 - z;
                    if (ox * ox + oy * oy + oz * oz <= radius * radius && !getBlockState(pos).isAir()) {
                        removeBlock(pos, false);
                    }
                }
            }
        }
    }

    /** Walks the ray in small steps and returns the first non-air block it enters. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = Math.max(1, (int) Math.ceil(length / 0.01));
        BlockPos previous = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 point = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            // Block and fluid modes are ignored and any non-air block counts as a full cube, so
            // grass or water stops the ray where the game may let it pass.
            if (!getBlockState(pos).isAir()) {
                Direction face = faceBetween(pos, previous, dx, dy, dz);
                // The hit point is the first 0.01-step sample inside the block, not the exact
                // entry point on its face as in the game.
                return new BlockHitResult(point, face, pos, i == 0);
            }
            previous = pos;
        }
        return BlockHitResult.miss(to, faceBetween(BlockPos.containing(to.x, to.y, to.z), previous, dx, dy, dz),
                BlockPos.containing(to.x, to.y, to.z));
    }

    private static Direction faceBetween(BlockPos hit, BlockPos previous, double dx, double dy, double dz) {
        if (previous.getX() != hit.getX()) return previous.getX() < hit.getX() ? Direction.WEST : Direction.EAST;
        if (previous.getY() != hit.getY()) return previous.getY() < hit.getY() ? Direction.DOWN : Direction.UP;
        if (previous.getZ() != hit.getZ()) return previous.getZ() < hit.getZ() ? Direction.NORTH : Direction.SOUTH;
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) return dx > 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return dy > 0 ? Direction.DOWN : Direction.UP;
        return dz > 0 ? Direction.NORTH : Direction.SOUTH;
    }
}

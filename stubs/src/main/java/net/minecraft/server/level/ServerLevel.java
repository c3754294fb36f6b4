// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

/** The server's level: ticks its block entities, entities and random block ticks; particles are recorded. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Chance per block and tick of a random tick (vanilla's 3 per 16x16x16 section). */
    private static final double RANDOM_TICK_CHANCE = 3.0 / 4096.0;

    private final MinecraftServer server;
    private final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, false, server.clockManager());
        this.server = server;
        // The dimension's clock is counted from now on, so the manager's tick advances it.
        dimensionType.defaultClock().ifPresent(clock -> server.clockManager().addTicks(clock, 0));
    }

    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
        }
        return players;
    }

    public Entity getEntity(UUID uuid) {
        if (uuid == null) return null;
        for (Entity entity : entities) {
            if (!entity.isRemoved() && uuid.equals(entity.getUUID())) return entity;
        }
        return null;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        // Only recorded, never sent; the count is every live player in the level, whereas the game
        // sends to and counts only the players near the point.
        sentParticles.add(new SentParticles(particle, x, y, z, count, xDist, yDist, zDist, speed));
        return players().size();
    }

    /** Sends the block's state, then its block entity's update packet if it has one, to the players here. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        Packet<?> data = blockEntity == null ? null : blockEntity.getUpdatePacket();
        for (ServerPlayer player : players()) {
            // Sent at once to every player in the level; the game queues the change on its chunk
            // and sends it to the players tracking that chunk.
            player.connection.send(new ClientboundBlockUpdatePacket(pos.immutable(), newState));
            if (data != null) player.connection.send(data);
        }
    }

    public List<SentParticles> sentParticles() {
        return sentParticles;
    }

    /** One game tick: time, random block ticks, block entity tickers, then entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        wakeUpIfAllSleep();
        // Due scheduled ticks are dropped without their block or fluid being run, while the game
        // runs each one when it falls due.
        scheduledTicks().removeIf(tick -> tick.triggerTick() <= gameTime);
        for (BlockPos pos : nonAirPositions()) {
            BlockState state = getBlockState(pos);
            // Each randomly ticking block rolls on its own; the game picks randomTickSpeed random
            // positions per chunk section, so that game rule changes nothing here.
            if (state.isRandomlyTicking() && getRandom().nextDouble() < RANDOM_TICK_CHANCE) {
                state.randomTick(this, pos, getRandom());
            }
        }
        for (BlockEntity blockEntity : blockEntities()) {
            if (blockEntity.isRemoved()) continue;
            tickBlockEntity(blockEntity);
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    /**
     * Vanilla's night skip at its default (every player but spectators asleep): unless a sleeper's
     * ALLOW_RESETTING_TIME says no, the clock moves to the wake-up time and everyone gets up.
     */
    private void wakeUpIfAllSleep() {
        List<ServerPlayer> players = players();
        boolean anyAsleep = false;
        for (ServerPlayer player : players) {
            // A player counts as soon as isSleeping is true; the game skips the night only once
            // the sleepers have slept long enough.
            if (player.isSleeping()) {
                anyAsleep = true;
                if (!EntitySleepEvents.ALLOW_RESETTING_TIME.invoker().allowResettingTime(player)) return;
            } else if (player.gameMode() != GameType.SPECTATOR) {
                return;
            }
        }
        if (!anyAsleep) return;
        dimensionType().defaultClock().ifPresent(clock ->
                server.clockManager().moveToTimeMarker(clock, ClockTimeMarkers.WAKE_UP_FROM_SLEEP));
        players.forEach(ServerPlayer::stopSleeping);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockState state = getBlockState(pos);
        if (getBlockEntity(pos) != blockEntity || !(state.getBlock() instanceof EntityBlock entityBlock)) return;
        BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state,
                (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, pos, state, blockEntity);
    }
}

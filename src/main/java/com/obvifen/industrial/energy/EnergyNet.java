/*
 * Delivers a source's EU to sinks reachable over conductor blocks. emit reuses the routes in the
 * caller's Cache until the level's version counter moves; then findRoutes rebuilds them with a
 * lowest-loss search driven by visit. Routes are served nearest first, cable capacity and sink
 * voltage are checked before each transfer, and settle bills the source once. Anything that
 * changes the net must call invalidate, as burnCable and explode do after removing a block.
 */
package com.obvifen.industrial.energy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Энергосеть: поиск путей по проводникам + fail-fast раздача EU.
 *
 * <p>Каждый источник кэширует найденные маршруты к приёмникам; пересчёт
 * выполняется только при смене версии сети мира.
 *
 * <p>Пакет ограничен напряжением источника. Пакет выше ёмкости самого слабого
 * кабеля сжигает этот кабель; пакет выше напряжения приёмника взрывает приёмник.
 */
public final class EnergyNet {

    /**
     * Limits queue polls per search, stale entries included; sinks not reached within 4096 polls
     * get no route.
     */
    private static final int MAX_NODES = 4096;
    /**
     * Per-level version counter held in a one-element array so it can be bumped in place, and weak
     * keys let an unloaded level drop out. A new level starts at 0, so a Cache's initial -1 always
     * forces the first search.
     */
    private static final Map<Level, int[]> VERSIONS = new WeakHashMap<>();

    private EnergyNet() {
    }

    /** Вызвать, когда меняются проводники/сайды/тайлы в сети (ломание блока тоже). */
    public static void invalidate(Level level) {
        synchronized (VERSIONS) {
            VERSIONS.computeIfAbsent(level, l -> new int[1])[0]++;
        }
    }

    private static int version(Level level) {
        synchronized (VERSIONS) {
            return VERSIONS.computeIfAbsent(level, l -> new int[1])[0];
        }
    }

    /** Per-BlockEntity кэш источника: маршруты + версия, на которой они найдены. */
    public static final class Cache {
        private int version = -1;
        private List<Route> routes = List.of();
    }

    /** Маршрут к приёмнику: итоговые потери, узкая емкость кабелей, первый слабый кабель. */
    public record Route(BlockPos sink, double loss, int capacity, BlockPos weakest) {
    }

    /**
     * Search state at one conductor: the loss summed along the best path, the narrowest capacity
     * on that path, and the first cable with that capacity. weakest stays null until a cable below
     * Integer.MAX_VALUE is passed.
     */
    private record Node(BlockPos pos, double loss, int capacity, BlockPos weakest) {
    }

    /**
     * Раздаёт энергию от источника. Возвращает реально потраченное количество,
     * которое списывается у источника через {@link EnergySource#drawEnergy}.
     */
    public static double emit(ServerLevel level, BlockPos origin, EnergySource source, Cache cache) {
        double offered = source.getOfferedEnergy();
        if (offered <= 0.0) {
            return 0.0;
        }
        int v = version(level);
        if (cache.version != v) {
            cache.routes = findRoutes(level, origin, source);
            cache.version = v;
        }

        int voltage = EnergyTier.voltage(source.getSourceTier());
        // Example: 100 EU offered at tier 1 makes a 32 EU packet, and only what the loop spends is
        // drawn from the source.
        double packet = Math.min(offered, voltage);
        double remaining = packet;

        for (Route route : cache.routes) {
            if (remaining <= 0.0) {
                break;
            }
            BlockEntity be = level.getBlockEntity(route.sink());
            if (!(be instanceof EnergySink sink) || be == source) {
                continue; // кэш мог устареть между версиями — пропускаем вместо краша
            }
            double demand = sink.getDemandedEnergy();
            if (demand <= 0.0) {
                continue;
            }
            // The route's loss comes out of the packet on top of the sink's share: with 32 left,
            // loss 0.5 and demand 10, the sink is offered 10 and remaining falls to 21.5.
            double delivered = Math.min(demand, remaining - route.loss());
            if (delivered <= 0.0) {
                continue;
            }
            // fail-fast: короткое замыкание / взрыв проверяются до реальной передачи
            if (route.weakest() != null && packet > route.capacity()) {
                burnCable(level, route.weakest());
                return settle(source, packet, remaining);
            }
            if (packet > EnergyTier.voltage(sink.getSinkTier())) {
                explode(level, route.sink());
                return settle(source, packet, remaining);
            }
            // injectEnergy returns the refused part, so taken is what the sink kept; the route
            // loss is charged even if the sink kept nothing.
            double taken = delivered - sink.injectEnergy(delivered);
            remaining -= taken + route.loss();
        }
        return settle(source, packet, remaining);
    }

    private static double settle(EnergySource source, double packet, double remaining) {
        // Since delivered never exceeds remaining minus loss, remaining stays at zero or above;
        // drawEnergy is skipped when nothing was spent.
        double drawn = Math.max(0.0, packet - Math.max(0.0, remaining));
        if (drawn > 0.0) {
            source.drawEnergy(drawn);
        }
        return drawn;
    }

    /** Dijkstra по проводникам от разрешённых сторон источника. */
    private static List<Route> findRoutes(Level level, BlockPos origin, EnergySource source) {
        PriorityQueue<Node> queue = new PriorityQueue<>(Comparator.comparingDouble(Node::loss));
        Map<BlockPos, Double> best = new HashMap<>();
        Map<BlockPos, Route> sinks = new HashMap<>();

        best.put(origin, 0.0);
        for (Direction dir : Direction.values()) {
            if (source.emitsEnergyTo(dir)) {
                // The start node has unlimited capacity and expands only the sides the source
                // emits to; conductor nodes later expand all six sides.
                visit(level, new Node(origin, 0.0, Integer.MAX_VALUE, null), dir, queue, best, sinks);
            }
        }

        int processed = 0;
        while (!queue.isEmpty() && processed++ < MAX_NODES) {
            Node node = queue.poll();
            if (node.loss() > best.getOrDefault(node.pos(), Double.MAX_VALUE)) {
                continue;
            }
            for (Direction dir : Direction.values()) {
                visit(level, node, dir, queue, best, sinks);
            }
        }

        List<Route> routes = new ArrayList<>(sinks.values());
        // A cable beside the origin expands back into it, which records the origin when it is also
        // a sink accepting that side; dropping it keeps emit from feeding itself.
        routes.removeIf(r -> r.sink().equals(origin));
        routes.sort(Comparator.comparingDouble(Route::loss)); // ближайший по потерям приёмник первым
        return routes;
    }

    private static void visit(Level level, Node from, Direction dir, PriorityQueue<Node> queue,
                              Map<BlockPos, Double> best, Map<BlockPos, Route> sinks) {
        BlockPos to = from.pos().relative(dir);
        if (level.getBlockState(to).getBlock() instanceof EnergyConductor conductor) {
            double loss = from.loss() + conductor.getConductionLoss();
            if (loss < best.getOrDefault(to, Double.MAX_VALUE)) {
                best.put(to, loss);
                // Strict less-than keeps the earlier cable on a tie, so weakest is the cable
                // nearest the source that has the narrowest capacity.
                boolean weaker = conductor.getCapacity() < from.capacity();
                queue.add(new Node(to, loss, weaker ? conductor.getCapacity() : from.capacity(),
                        weaker ? to : from.weakest()));
            }
            return;
        }
        BlockEntity be = level.getBlockEntity(to);
        if (be instanceof EnergySink sink && sink.acceptsEnergyFrom(dir.getOpposite())) {
            Route existing = sinks.get(to);
            if (existing == null || existing.loss() > from.loss()) {
                // A sink's loss is that of the cable or origin beside it; a cheaper neighbour
                // replaces the route, and a tie keeps the first.
                sinks.put(to, new Route(to, from.loss(), from.capacity(), from.weakest()));
            }
        }
    }

    private static void burnCable(ServerLevel level, BlockPos pos) {
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1.0f, 1.0f);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 8, 0.2, 0.2, 0.2, 0.01);
        // The version bump makes every source rebuild its routes on its next emit.
        invalidate(level);
    }

    private static void explode(ServerLevel level, BlockPos pos) {
        level.removeBlock(pos, false);
        level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 2.5f,
                Level.ExplosionInteraction.BLOCK);
        invalidate(level);
    }
}

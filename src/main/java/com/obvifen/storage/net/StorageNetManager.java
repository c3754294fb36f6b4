/*
 * Discovers storage networks by breadth-first search from a position and caches the result per
 * level, mapping every member position (a cable or a live node) to the same StorageNetwork. get
 * returns the cached network for a position or builds one. invalidate drops a level's whole map so
 * the next get rebuilds from scratch. Positions are expanded only from members, so a network ends
 * at the first block that is neither a cable nor a node.
 */
package com.obvifen.storage.net;

import com.obvifen.storage.block.ControllerBlockEntity;
import com.obvifen.storage.block.DataCableBlock;
import com.obvifen.storage.block.StorageNodeBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Findet und verwaltet Netzwerke per Breitensuche über Kabel und Knoten. */
public final class StorageNetManager {
    /**
     * Caps the number of positions seen, which includes queued non-member neighbours; a very large
     * network is cut off once this is reached.
     */
    private static final int MAX_BLOCKS = 8192;

    /**
     * Weak keys let a level's entry disappear once the level is no longer referenced elsewhere;
     * the inner map goes from position to network.
     */
    private static final Map<Level, Map<BlockPos, StorageNetwork>> CACHE = new WeakHashMap<>();

    private StorageNetManager() {
    }

    /** Verwirft alle gecachten Netzwerke einer Welt. */
    public static void invalidate(Level level) {
        if (level.isClientSide()) {
            return;
        }
        Map<BlockPos, StorageNetwork> map = CACHE.remove(level);
        if (map != null) {
            // Noch referenzierte Netzwerke verwerfen ihren Muster-Cache.
            for (StorageNetwork n : new HashSet<>(map.values())) {
                n.patternsChanged();
            }
        }
    }

    public static StorageNetwork get(ServerLevel level, BlockPos pos) {
        Map<BlockPos, StorageNetwork> map = CACHE.computeIfAbsent(level, l -> new HashMap<>());
        StorageNetwork net = map.get(pos);
        if (net == null) {
            net = build(level, pos, map);
        }
        return net;
    }

    private static StorageNetwork build(ServerLevel level, BlockPos start, Map<BlockPos, StorageNetwork> map) {
        List<ControllerBlockEntity> controllers = new ArrayList<>();
        List<StorageNodeBlockEntity> nodes = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        List<BlockPos> members = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Immutable copies go into the set and the map, so later changes to a mutable position
        // cannot alter stored keys.
        queue.add(start.immutable());
        seen.add(start.immutable());
        int cables = 0;
        // Because seen also holds queued neighbours, the limit counts the frontier as well as
        // visited positions.
        while (!queue.isEmpty() && seen.size() < MAX_BLOCKS) {
            BlockPos p = queue.poll();
            // Unloaded positions are skipped and not expanded, so members beyond them are not
            // reached.
            if (!level.isLoaded(p)) {
                continue;
            }
            boolean member = false;
            if (level.getBlockState(p).getBlock() instanceof DataCableBlock) {
                cables++;
                member = true;
            } else {
                BlockEntity be = level.getBlockEntity(p);
                // Removed block entities are not counted as nodes.
                if (be instanceof StorageNodeBlockEntity node && !node.isRemoved()) {
                    nodes.add(node);
                    if (node instanceof ControllerBlockEntity c) {
                        controllers.add(c);
                    }
                    member = true;
                }
            }
            if (!member) {
                continue;
            }
            members.add(p);
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // add returns false for positions already queued, so each position is processed at
                // most once.
                if (seen.add(n)) {
                    queue.add(n);
                }
            }
        }
        // A network is built even with no controller; it is then just not online.
        StorageNetwork network = new StorageNetwork(level, controllers, nodes, cables);
        for (BlockPos p : members) {
            map.put(p, network);
        }
        // Kein Mitglied gefunden: leeres Netzwerk am Startpunkt cachen.
        if (members.isEmpty()) {
            // Without this entry, get on a non-member position would find nothing and rebuild on
            // every call.
            map.put(start.immutable(), network);
        }
        return network;
    }
}

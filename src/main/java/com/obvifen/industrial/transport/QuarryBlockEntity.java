/*
 * Runs an energy-driven quarry. Kinetic input fills an internal charge, and each server tick first
 * pushes buffered drops into neighbouring pipes or containers, then spends charge on up to four
 * work steps. Work goes in two phases tracked by saved counters. First comes a 40-block frame
 * around an 11x11 square ahead of the block at its own height. Then the 9x9 inside is cleared one
 * cell at a time, from the block's own height down to the world's minimum height. Mined drops wait
 * in a buffer, and work pauses while it holds nine or more stacks.
 */
package com.obvifen.industrial.transport;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.TransportContent;
import com.obvifen.industrial.blockentity.ElectricBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Электрический карьер: строит рамку, затем по слоям сносит блоки вниз. */
public class QuarryBlockEntity extends ElectricBlockEntity implements KineticReceiver {

    /**
     * The perimeter holds SIZE*4-4 = 40 cells, and the inside is SIZE-2 = 9 wide, so each layer
     * has 81 cells.
     */
    private static final int SIZE = 11;            // рамка 11х11, копает 9х9
    private static final int MAX_MJ = 4000;
    /**
     * Tool handed to getDrops, so drops are computed as if each block were broken with a diamond
     * pickaxe.
     */
    private static final ItemStack PICK = new ItemStack(Items.DIAMOND_PICKAXE);

    private int mj;
    private int framePlaced;                        // сколько блоков рамки выставлено (0..40)
    /**
     * Integer.MIN_VALUE marks that digging has not started; digNext then sets it to the block's
     * own Y.
     */
    private int layer = Integer.MIN_VALUE;          // текущий Y копания
    private int cursor;                             // индекс внутри слоя 0..80
    private boolean done;
    private final List<ItemStack> buffer = new ArrayList<>();

    public QuarryBlockEntity(BlockPos pos, BlockState state) {
        super(TransportContent.QUARRY_BE, pos, state, MachineKind.QUARRY, MAX_MJ, 2);
    }

    // ---- KineticReceiver ----
    @Override public int receiveKinetic(int amount) {
        // Accepts only what fits under MAX_MJ and returns that amount, e.g. with 3990 stored an
        // offer of 50 takes 10.
        int taken = Math.min(amount, MAX_MJ - mj);
        mj += taken;
        if (taken > 0) setChanged();
        return taken;
    }

    private BlockPos corner() {
        // угол рамки: шаг по facing и 5 блоков против часовой стрелки
        Direction f = facing();
        Direction side = f.getClockWise();
        // Going five cells against the clockwise side centres the square on the block, so across
        // 0..10 maps to offsets -5..+5.
        return worldPosition.relative(f, 1).relative(side, -5);
    }

    private BlockPos areaPos(int along, int across, int y) {
        Direction f = facing();
        BlockPos c = corner().relative(f, along).relative(f.getClockWise(), across);
        // Only X and Z come from the corner; its Y, the block's own, is replaced by y.
        return new BlockPos(c.getX(), y, c.getZ());
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Draining before the buffer-size check lets a full buffer free room and work resume in
        // the same tick.
        flush(level, pos);
        boolean working = false;
        if (!done && buffer.size() < 9) {
            for (int step = 0; step < 4 && mj > 0; step++) {
                // The frame phase runs until all 40 slots are counted; a false step (too little
                // charge, or digging finished) ends this tick's loop.
                if (framePlaced < SIZE * 4 - 4 ? buildFrame(level) : digNext(level)) working = true;
                else break;
            }
        }
        energy = mj;
        // Before digging starts the shown progress is the block's own Y, afterwards the current
        // layer; progressMax stays fixed at 1.
        progress = layer == Integer.MIN_VALUE ? pos.getY() : layer;
        progressMax = 1;
        extra = buffer.size();
        extra2 = done ? 1 : 0;
        setActive(level, pos, state, working);
    }

    // ---- стройка рамки по периметру ----
    private boolean buildFrame(ServerLevel level) {
        int i = framePlaced;
        // обход периметра 11x11 → 40 позиций
        int along, across;
        // Walks the perimeter in order: i 0..10 is along 0 with across 0..10; 11..20 is across 10
        // with along 1..10; 21..30 is along 10 with across 9..0; 31..39 is across 0 with along
        // 9..1.
        if (i < SIZE) { along = 0; across = i; }
        else if (i < SIZE * 2 - 1) { along = i - (SIZE - 1); across = SIZE - 1; }
        else if (i < SIZE * 3 - 2) { along = SIZE - 1; across = SIZE - 1 - (i - (2 * SIZE - 2)); }
        else { along = SIZE - 1 - (i - (3 * SIZE - 3)); across = 0; }
        BlockPos p = areaPos(along, across, worldPosition.getY());

        BlockState s = level.getBlockState(p);
        if (s.isAir() || s.canBeReplaced() || s.is(TransportContent.QUARRY_FRAME)) {
            // An existing frame block still costs 25 and is counted as placed.
            if (mj < 25) return false;
            mj -= 25;
            if (!s.is(TransportContent.QUARRY_FRAME)) level.setBlock(p, TransportContent.QUARRY_FRAME.defaultBlockState(), Block.UPDATE_ALL);
            framePlaced++;
            setChanged();
            return true;
        }
        // An unbreakable block (negative destroy speed) stays, as digging leaves it, and its frame
        // slot is passed over.
        if (s.getDestroySpeed(level, p) < 0) {
            framePlaced++;
            setChanged();
            return true;
        }
        // твёрдый блок на месте рамки — сначала снести его
        return mine(level, p, s);
    }

    // ---- копание слоёв ----
    private boolean digNext(ServerLevel level) {
        if (layer == Integer.MIN_VALUE) layer = worldPosition.getY();
        int inner = SIZE - 2;
        // Caps skipped cells at 128 per call; after that it returns true so the tick loop keeps
        // trying, and the next call resumes from the saved cursor.
        for (int guard = 0; guard < 128; guard++) {
            if (layer < level.getMinY()) { done = true; return false; }
            // The cursor runs row by row: cursor 10 gives along 2, across 2; cursor 80 gives along
            // 9, across 9.
            BlockPos p = areaPos(1 + cursor / inner, 1 + cursor % inner, layer);
            BlockState s = level.getBlockState(p);
            // Air, fluids, unbreakable blocks and blocks with a block entity are passed over at no
            // cost.
            boolean skip = s.isAir() || !s.getFluidState().isEmpty()
                    || s.getDestroySpeed(level, p) < 0 || level.getBlockEntity(p) != null;
            if (skip) { advance(inner); continue; }
            // On too little charge the cursor is not advanced, so the same cell is retried later.
            if (!mine(level, p, s)) return false;
            advance(inner);
            return true;
        }
        return true;
    }

    private void advance(int inner) {
        cursor++;
        // After all 81 cells of a layer the dig moves one layer down.
        if (cursor >= inner * inner) { cursor = 0; layer--; }
        setChanged();
    }

    /** Сносит блок в буфер. false — мало энергии, ждём. */
    private boolean mine(ServerLevel level, BlockPos p, BlockState s) {
        // Cost grows with hardness, and negative hardness is clamped to zero: hardness 1.5 costs
        // 40 + 30 = 70.
        int cost = 40 + (int) (20 * Math.max(0f, s.getDestroySpeed(level, p)));
        if (mj < cost) return false;
        mj -= cost;
        // Drops are gathered from the state at p before removal, with no entity and the fixed
        // pickaxe.
        buffer.addAll(Block.getDrops(s, level, p, null, null, PICK));
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, s),
                p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 12, 0.3, 0.3, 0.3, 0.05);
        level.removeBlock(p, false);
        setChanged();
        return true;
    }

    private void flush(ServerLevel level, BlockPos pos) {
        if (buffer.isEmpty()) return;
        for (Direction d : Direction.values()) {
            // The facing side, toward the work area, is never used for output; each other side
            // gets at most one try per tick with the head stack.
            if (d == facing() || buffer.isEmpty()) continue;
            BlockEntity be = level.getBlockEntity(pos.relative(d));
            if (be instanceof PipeBlockEntity pipe) {
                // A pipe either takes the whole stack or leaves it in the buffer.
                if (pipe.inject(buffer.getFirst(), d.getOpposite())) buffer.removeFirst();
            } else {
                Container container = HopperBlockEntity.getContainerAt(level, pos.relative(d));
                if (container != null) {
                    // A copy is offered, so the buffered stack changes only through the returned
                    // remainder, which replaces the head when part of it did not fit.
                    ItemStack rest = HopperBlockEntity.addItem(null, container, buffer.getFirst().copy(), d.getOpposite());
                    if (rest.isEmpty()) buffer.removeFirst(); else buffer.set(0, rest);
                }
            }
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Buffered drops are spawned one block above the quarry and then cleared from the buffer.
        if (level != null) for (ItemStack s : buffer)
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, s);
        buffer.clear();
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Defaults match the fields' initial values, so data without these keys starts a fresh
        // quarry.
        mj = input.getIntOr("MJ", 0);
        framePlaced = input.getIntOr("Frame", 0);
        layer = input.getIntOr("Layer", Integer.MIN_VALUE);
        cursor = input.getIntOr("Cursor", 0);
        done = input.getBooleanOr("Done", false);
        // Cleared first so loading into an existing entity does not append to its old contents.
        buffer.clear();
        for (ItemStack s : input.listOrEmpty("Buffer", ItemStack.CODEC)) buffer.add(s);
    }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("MJ", mj);
        output.putInt("Frame", framePlaced);
        // Keys must match those read in loadAdditional.
        output.putInt("Layer", layer);
        output.putInt("Cursor", cursor);
        output.putBoolean("Done", done);
        var list = output.list("Buffer", ItemStack.CODEC);
        for (ItemStack s : buffer) list.add(s);
    }
}

/*
 * Stores energy as a sink on every side. While a redstone signal reaches it and its linked target
 * still holds a teleporter, it moves living entities standing on top of it to the top of the
 * target, paying costTo for each one. A jump puts both ends on a 40-tick cooldown. link sets the
 * target, which is saved as a packed long under "Target". The tick also writes the cost into
 * progress and a linked flag into extra.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.MiningContent;
import com.obvifen.industrial.energy.EnergySink;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * Телепортер: связывается с другим таким же блоком и при сигнале редстоуна
 * перемещает стоящих на нём живых сущностей; стоимость растёт с расстоянием.
 */
public class TeleporterBlockEntity extends ElectricBlockEntity implements EnergySink {

    /**
     * Stays null until link is called. link does not check what is at this position; the tick
     * checks it on every pass.
     */
    private BlockPos target;
    /**
     * Counts the ticks left before another jump is allowed, dropping by one per tick.
     */
    private int cooldown;

    public TeleporterBlockEntity(BlockPos pos, BlockState state) {
        super(MiningContent.TELEPORTER_BE, pos, state, MachineKind.TELEPORTER, 200_000, 3);
    }

    /** Привязка цели. */
    public void link(BlockPos other) {
        // Stores an immutable position, so later changes to a mutable position passed in cannot
        // move the target.
        this.target = other.immutable();
        setChanged();
    }

    public BlockPos target() {
        return target;
    }

    /** Стоимость прыжка в ОТ. */
    public int costTo(BlockPos other) {
        // The cost is 1000 plus 10 for each block of straight-line distance, rounded. For example,
        // a target 100 blocks away gives distSqr 10000, square root 100, and a cost of 1000 + 1000
        // = 2000.
        return 1000 + (int) Math.round(Math.sqrt(worldPosition.distSqr(other)) * 10);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (cooldown > 0) cooldown--;
        // The target must still be a teleporter on this tick. If it has been broken or replaced,
        // nothing is moved.
        if (target != null && cooldown == 0 && level.hasNeighborSignal(pos)
                && level.getBlockEntity(target) instanceof TeleporterBlockEntity) {
            int cost = costTo(target);
            // Searches the block space above the teleporter, widened by 0.2 on each horizontal
            // side and by 0.5 vertically.
            for (var e : level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(pos.above()).inflate(0.2, 0.5, 0.2))) {
                // Stops as soon as the energy left cannot pay for the next entity. Entities
                // already moved stay where they landed.
                if (energy < cost) break;
                energy -= cost;
                level.sendParticles(ParticleTypes.PORTAL, e.getX(), e.getY() + 1, e.getZ(), 40, 0.4, 0.8, 0.4, 0.2);
                // Places the entity centred on the target block and one block up, standing on top
                // of it.
                e.teleportTo(target.getX() + 0.5, target.getY() + 1, target.getZ() + 0.5);
                level.playSound(null, target, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 1f, 1f);
                level.sendParticles(ParticleTypes.PORTAL, target.getX() + 0.5, target.getY() + 2, target.getZ() + 0.5, 40, 0.4, 0.8, 0.4, 0.2);
                // 40 ticks is two seconds at 20 ticks per second.
                cooldown = 40; // и тут, и на приёмнике — иначе вернёт обратно
                if (level.getBlockEntity(target) instanceof TeleporterBlockEntity t) t.cooldown = 40;
                setChanged();
            }
        }
        // progress holds the jump cost instead of a share of progressMax, which is fixed at 1.
        progress = target == null ? 0 : costTo(target);
        progressMax = 1;
        extra = target == null ? 0 : 1;
        // The block shows as active whenever it is linked and holds any energy, even if that is
        // not enough for a jump.
        setActive(level, pos, state, target != null && energy > 0);
    }

    @Override
    public boolean acceptsEnergyFrom(Direction side) {
        return true;
    }

    @Override
    public double getDemandedEnergy() {
        return capacity - energy;
    }

    @Override
    public int getSinkTier() {
        return tier;
    }

    @Override
    public double injectEnergy(double amount) {
        // Returns the part that did not fit, the same way the other sinks do.
        double accepted = Math.min(amount, capacity - energy);
        energy += accepted;
        setChanged();
        return amount - accepted;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Long.MIN_VALUE marks a missing key, and a missing key leaves the teleporter unlinked.
        // The key is read a second time to get the real position.
        target = input.getLongOr("Target", Long.MIN_VALUE) == Long.MIN_VALUE
                ? null : BlockPos.of(input.getLongOr("Target", 0));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Nothing is written when the teleporter is unlinked, so loading falls back to the
        // sentinel.
        if (target != null) output.putLong("Target", target.asLong());
    }
}

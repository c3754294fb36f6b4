/*
 * Stores energy as a sink on every side. Every 20 game ticks while powered by redstone, it hits
 * each living Enemy within six blocks for 6 lightning damage. Each hit costs 400 energy, and the
 * hits stop once the buffer can't pay. A line of spark particles and a sound stand in for a
 * lightning bolt. progress carries the armed state, and the active flag also needs enough energy
 * for one hit.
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
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Тесла-катушка: при сигнале редстоуна раз в секунду бьёт разрядом всех живых
 * враждебных мобов ({@link Enemy}) в радиусе шести блоков, тратя ОТ на каждый удар.
 */
public class TeslaCoilBlockEntity extends ElectricBlockEntity implements EnergySink {

    /**
     * A full 10000 buffer pays for 25 hits.
     */
    private static final int EU_PER_ZAP = 400;

    public TeslaCoilBlockEntity(BlockPos pos, BlockState state) {
        super(MiningContent.TESLA_COIL_BE, pos, state, MachineKind.TESLA_COIL, 10_000, 2);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        boolean armed = level.hasNeighborSignal(pos);
        // The check uses world game time, so every coil fires on the same tick, once every 20
        // ticks.
        if (armed && level.getGameTime() % 20 == 0) {
            // Inflating the coil's block by 6 gives a 13 by 13 by 13 cube centred on it. Only
            // enemies that are still alive are kept.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(pos).inflate(6), entity -> entity instanceof Enemy && entity.isAlive())) {
                // Enemies past the point where energy runs out take no hit this cycle.
                if (energy < EU_PER_ZAP) break;
                energy -= EU_PER_ZAP;
                e.hurtServer(level, level.damageSources().lightningBolt(), 6f);
                // Вспышка частицами вдоль линии — вместо молнии.
                double steps = 8;
                // With steps at 8 there are nine points, from i = 0 at the top centre of the coil
                // to i = 8 at the entity, one block above its feet. Each point is i / 8 of the way
                // along.
                for (int i = 0; i <= steps; i++) {
                    double t = i / steps;
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            pos.getX() + 0.5 + (e.getX() - pos.getX() - 0.5) * t,
                            pos.getY() + 1 + (e.getY() + 1 - pos.getY() - 1) * t,
                            pos.getZ() + 0.5 + (e.getZ() - pos.getZ() - 0.5) * t,
                            2, 0.05, 0.05, 0.05, 0);
                }
                // The sound plays at the target entity, at volume 0.4 and pitch 1.6.
                level.playSound(null, e.blockPosition(), SoundEvents.LIGHTNING_BOLT_IMPACT,
                        SoundSource.BLOCKS, 0.4f, 1.6f);
                setChanged();
            }
        }
        progress = armed ? 1 : 0;
        progressMax = 1;
        // The block is active only when it is armed and can pay for at least one hit, which is 400
        // energy.
        setActive(level, pos, state, armed && energy >= EU_PER_ZAP);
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
        // Returns the part that did not fit. For example, with 9800 stored, an offer of 500 is
        // taken in as 200 and 300 comes back.
        double accepted = Math.min(amount, capacity - energy);
        energy += accepted;
        setChanged();
        return amount - accepted;
    }
}

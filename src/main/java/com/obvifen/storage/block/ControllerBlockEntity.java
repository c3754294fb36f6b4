/*
 * Buffers up to 20000 units of energy as an EnergySink. On each tick where it is the network's
 * chosen controller, it pays the network's power use and then ticks the network. powered records
 * whether the last payment succeeded, and describe() reports to a player either the conflict state
 * or the power, energy and network statistics. The stored energy is saved and loaded under the
 * "Energy" key.
 */
package com.obvifen.storage.block;

import com.obvifen.industrial.energy.EnergySink;
import com.obvifen.storage.net.StorageNetwork;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** The network core: draws power, ticks the storage network and reports itself. */
public class ControllerBlockEntity extends StorageNodeBlockEntity implements EnergySink {
    public static final double CAPACITY = 20000.0;

    private double energy;
    private boolean powered;
    private double lastUse;

    public ControllerBlockEntity(BlockPos pos, BlockState state) {
        super(StorageDevice.CONTROLLER, pos, state);
    }

    public boolean isPowered() {
        return powered;
    }

    @Override
    protected void tick(ServerLevel level, BlockPos pos, BlockState state) {
        StorageNetwork net = network();
        // Only the network's chosen controller runs it; any other controller reports unpowered and
        // does not tick the network.
        if (net.controller() != this) {
            powered = false;
            return;
        }

        lastUse = net.powerUse();
        // Pays the whole amount or nothing: with energy 5 and use 8, energy stays 5 and powered
        // turns false.
        if (energy >= lastUse) {
            energy -= lastUse;
            powered = true;
        } else {
            powered = false; // network goes dark until energy returns
        }
        // Called on every tick that reaches this point, whether or not the payment succeeded.
        net.tick();

        // Marks the block dirty every 40 ticks so the energy level gets saved.
        if (level.getGameTime() % 40 == 0) setChanged();
    }

    /** Sends the network status to the player. */
    @Override
    public void describe(Player player) {
        StorageNetwork net = network();
        // A conflict is the only thing reported; no other status lines follow.
        if (net.hasConflict()) {
            player.sendSystemMessage(Component.translatable("storage.obvifen.conflict")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        long[] usage = net.cellUsage();
        player.sendSystemMessage(Component.translatable(powered
                        ? "storage.obvifen.online" : "storage.obvifen.offline")
                .withStyle(powered ? ChatFormatting.GREEN : ChatFormatting.RED));
        // The energy values are cut to whole numbers, and power use is shown with one decimal in
        // Locale.ROOT format.
        player.sendSystemMessage(Component.translatable("storage.obvifen.energy",
                (int) energy, (int) CAPACITY, String.format(Locale.ROOT, "%.1f", net.powerUse())));
        player.sendSystemMessage(Component.translatable("storage.obvifen.stats",
                net.nodes().size(), net.totals().size(), usage[0], usage[1], net.jobs().size()));
    }

    // --- EnergySink ---------------------------------------------------------

    @Override
    public boolean acceptsEnergyFrom(Direction direction) {
        // Accepts energy on every side.
        return true;
    }

    @Override
    public double getDemandedEnergy() {
        // The demand is the room left in the buffer, never below zero.
        return Math.max(0, CAPACITY - energy);
    }

    @Override
    public int getSinkTier() {
        return 2;
    }

    @Override
    public double injectEnergy(double amount) {
        // Takes only what fits and returns the rest: at 19900 stored, an offer of 250 accepts 100
        // and returns 150.
        double accepted = Math.min(amount, CAPACITY - energy);
        energy += accepted;
        return amount - accepted;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key loads as zero energy.
        energy = input.getDoubleOr("Energy", 0D);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putDouble("Energy", energy);
    }
}

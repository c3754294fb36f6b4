/*
 * Turns stored electrical energy into kinetic energy for the block it faces, as long as a redstone
 * signal reaches it. Each server tick it offers up to its fixed per-tick output to a
 * KineticReceiver on its facing side. It keeps only the part the receiver took. Energy comes in
 * through the EnergySink methods on any other side, up to what is still missing from capacity.
 */
package com.obvifen.industrial.transport;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.TransportContent;
import com.obvifen.industrial.blockentity.ElectricBlockEntity;
import com.obvifen.industrial.energy.EnergySink;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class EngineBlockEntity extends ElectricBlockEntity implements EnergySink
{
	private final int mjPerTick;

	protected EngineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
								MachineKind kind, int tier, int mjPerTick)
	{
		// The size passed to the parent is 40 ticks of full output, so 16 per tick gives 640 and
		// 64 gives 2560.
		super(type, pos, state, kind, mjPerTick * 40, tier);
		this.mjPerTick = mjPerTick;
	}

	public static EngineBlockEntity lv(BlockPos pos, BlockState state)
	{
		return new EngineBlockEntity(TransportContent.ELECTRIC_ENGINE_BE, pos, state,
			MachineKind.ELECTRIC_ENGINE, 1, 16);
	}

	public static EngineBlockEntity mv(BlockPos pos, BlockState state)
	{
		return new EngineBlockEntity(TransportContent.ADVANCED_ENGINE_BE, pos, state,
			MachineKind.ADVANCED_ENGINE, 2, 64);
	}

	@Override
	public void serverTick(ServerLevel level, BlockPos pos, BlockState state)
	{
		boolean running = false;
		if (level.hasNeighborSignal(pos) && energy >= 1)
			if (level.getBlockEntity(pos.relative(facing())) instanceof KineticReceiver target)
			{
				// Since energy is at least 1 here, the offer is between 1 and mjPerTick.
				int offer = (int) Math.min(mjPerTick, energy);
				int taken = target.receiveKinetic(offer);
				if (taken > 0)
				{
					// Only what the receiver reports as taken is subtracted, so a receiver that
					// takes nothing leaves the energy untouched and the engine inactive.
					energy -= taken;
					running = true;
					setChanged();
				}
			}
		// progress over progressMax is 1 while running and 0 otherwise.
		progress = running ? mjPerTick : 0;
		progressMax = mjPerTick;
		setActive(level, pos, state, running);
	}

	@Override
	public boolean acceptsEnergyFrom(Direction side)
	{
		// The output face takes no power, so it is the one side kept for the kinetic output.
		return side != facing();
	}

	@Override
	public double getDemandedEnergy()
	{
		return capacity - energy;
	}

	@Override
	public int getSinkTier()
	{
		return tier;
	}

	@Override
	public double injectEnergy(double amount)
	{
		// Returns the part that did not fit; with capacity 640 and energy 600, injecting 100
		// accepts 40 and returns 60.
		double accepted = Math.min(amount, capacity - energy);
		energy += accepted;
		setChanged();
		return amount - accepted;
	}
}

/*
 * Turns lava buckets into a lava store and the store into EU. Each tick a full bucket is emptied
 * into the tank if both the tank and the empty-bucket output slot have room. One unit of lava then
 * becomes PRODUCTION EU if the energy buffer can take it, the charge slot is topped up, and energy
 * is emitted through the net. The lava amount is saved with the block and is exposed as progress
 * against TANK.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.energy.EnergyNet;
import com.obvifen.industrial.energy.EnergySource;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Geothermal generator: lava buckets in the input slot fill the internal tank and drain into
 * energy at {@link #PRODUCTION} EU per tick.
 */
public class GeothermalBlockEntity extends ElectricBlockEntity implements EnergySource {

	public static final int PRODUCTION = 20; // EU/t while burning
	public static final int TANK = 8_000; // 8 lava buckets
	private static final int SLOT_IN = 0;
	private static final int SLOT_OUT = 1;
	private static final int SLOT_CHARGE = 2;

	private final EnergyNet.Cache routes = new EnergyNet.Cache();
	private int lava;

	public GeothermalBlockEntity(BlockPos pos, BlockState state) {
		super(
			IndustrialContent.GEOTHERMAL_GENERATOR_BE,
			pos,
			state,
			MachineKind.GEOTHERMAL_GENERATOR,
			2_400,
			1
		);
	}

	@Override
	public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
		// Accept lava buckets while there's room.
		ItemStack in = this.items.get(SLOT_IN);
		ItemStack out = this.items.get(SLOT_OUT);
		// A bucket is accepted only when all 1000 units fit and the empty bucket has somewhere to
		// go; for example, at 7,500 lava nothing is accepted.
		if (
			in.is(Items.LAVA_BUCKET) &&
			this.lava + 1000 <= TANK &&
			(out.isEmpty() || (out.is(Items.BUCKET) && out.getCount() < out.getMaxStackSize()))
		) {
			this.lava += 1000;
			in.shrink(1);
			if (out.isEmpty()) {
				this.items.set(SLOT_OUT, new ItemStack(Items.BUCKET));
			} else {
				out.grow(1);
			}
			setChanged();
		}

		// One lava unit is used per tick, so a bucket of 1000 units yields 1000 ticks at 20 EU, or
		// 20,000 EU. The capacity check keeps energy within capacity without a clamp.
		boolean powered = this.lava > 0 && this.energy + PRODUCTION <= this.capacity;
		if (powered) {
			this.lava--;
			this.energy += PRODUCTION;
			setChanged();
		}
		chargeSlot(SLOT_CHARGE);
		EnergyNet.emit(level, pos, this, this.routes);
		// progress mirrors the tank level against TANK rather than a timed job.
		this.progress = this.lava;
		this.progressMax = TANK;
		setActive(level, pos, state, powered);
	}

	@Override
	public boolean emitsEnergyTo(Direction side) {
		return true;
	}

	@Override
	public double getOfferedEnergy() {
		return Math.min(this.energy, PRODUCTION);
	}

	@Override
	public void drawEnergy(double amount) {
		this.energy -= amount;
		setChanged();
	}

	@Override
	public int getSourceTier() {
		return this.tier;
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A save without the key starts with an empty tank.
		this.lava = input.getIntOr("Lava", 0);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putInt("Lava", this.lava);
	}
}

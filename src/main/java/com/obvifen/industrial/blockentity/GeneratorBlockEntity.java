/*
 * Burns one fuel item at a time into stored EU and pushes energy out through the energy net each
 * tick. serverTick starts a new burn only after the previous one ends, adds PRODUCTION for each
 * burning tick, tops up the item in the charge slot, and then emits through a route cache held
 * only in memory. As an energy source, the entity reports its offer through getOfferedEnergy and
 * loses energy through drawEnergy.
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
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Basic fuel generator: burnable fuel -> EU at a slow {@link #PRODUCTION} rate. */
public class GeneratorBlockEntity extends ElectricBlockEntity implements EnergySource {

	/** EU per tick while burning. */
	public static final int PRODUCTION = 10;
	private static final int SLOT_CHARGE = 0;
	private static final int SLOT_FUEL = 1;

	private final EnergyNet.Cache routes = new EnergyNet.Cache();

	public GeneratorBlockEntity(BlockPos pos, BlockState state) {
		super(
			IndustrialContent.GENERATOR_BE,
			pos,
			state,
			MachineKind.GENERATOR,
			4_000,
			1
		);
	}

	@Override
	public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
		// A new fuel item is taken only after the last burn has ended and only if one more tick of
		// output fits, so fuel is not spent into a full buffer.
		if (this.progress <= 0 && this.energy + PRODUCTION <= this.capacity) {
			ItemStack fuel = this.items.get(SLOT_FUEL);
			int duration = fuel.isEmpty() ? 0 : level.fuelValues().burnDuration(fuel);
			if (duration > 0) {
				// burns a quarter of the furnace burn time
				this.progress = Math.max(1, duration / 4);
				// For example, a furnace duration of 1600 gives 400 burn ticks, worth 4,000 EU.
				// progressMax keeps the full length while progress counts down.
				this.progressMax = this.progress;
				// The remainder is read before shrinking because, once the last item is used, the
				// stack is empty and no longer names its item.
				ItemStackTemplate template = fuel.getItem().getCraftingRemainder();
				fuel.shrink(1);
				// The remainder replaces the fuel only when the last item is consumed; otherwise
				// the rest of the fuel stays in the slot.
				if (fuel.isEmpty() && template != null) {
					this.items.set(SLOT_FUEL, template.create());
				}
				setChanged();
			}
		}
		boolean burning = this.progress > 0;
		if (burning) {
			this.progress--;
			this.energy = Math.min(this.capacity, this.energy + PRODUCTION);
			setChanged();
		}
		chargeSlot(SLOT_CHARGE);
		EnergyNet.emit(level, pos, this, this.routes);
		// burning is taken before the decrement, so the final burn tick still reports the block as
		// active.
		setActive(level, pos, state, burning);
	}

	@Override
	public boolean emitsEnergyTo(Direction side) {
		return true;
	}

	@Override
	public double getOfferedEnergy() {
		// Offers at most one tick's production; for example, 4 EU stored offers 4 and 40 EU stored
		// offers 10.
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
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
	}
}

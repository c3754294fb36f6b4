/*
 * Turns stored EU into UU-Matter, one item per million EU of progress. Each tick it first loads a
 * scrap amplifier if the previous one is used up. Then, when the output slot can take another
 * item, it moves the whole energy buffer into the fabricated counter, multiplying the amplified
 * part by six. The buffer is filled through injectEnergy, and the counter and remaining amplifier
 * are saved with the block.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.OreProcessingContent;
import com.obvifen.industrial.energy.EnergySink;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Mass Fabricator: converts all stored EU into UU-Matter (1,000,000 EU per item). While scrap or
 * a scrap box amplifier is loaded, each EU covered by it counts six times.
 */
public class MassFabricatorBlockEntity extends ElectricBlockEntity implements EnergySink {

	private static final int SLOT_AMPLIFIER = 0;
	private static final int SLOT_OUTPUT = 1;

	public static final double EU_PER_UU = 1_000_000;

	private double fabricated; // EU accumulated towards the next item
	private int amplifier;

	public MassFabricatorBlockEntity(BlockPos pos, BlockState state) {
		super(
			OreProcessingContent.MASS_FABRICATOR_BE,
			pos,
			state,
			MachineKind.MASS_FABRICATOR,
			2_048,
			3
		);
	}

	@Override
	public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
		// Load an amplifier when the previous one is spent.
		ItemStack amp = this.items.get(SLOT_AMPLIFIER);
		// A new amplifier item is consumed only after the stored amount reaches zero; items that
		// are neither scrap nor scrap box stay in the slot untouched.
		if (this.amplifier <= 0 && !amp.isEmpty()) {
			int value = amp.is(OreProcessingContent.SCRAP_BOX)
				? 45_000
				: amp.is(OreProcessingContent.SCRAP) ? 5_000 : 0;
			if (value > 0) {
				this.amplifier += value;
				amp.shrink(1);
				setChanged();
			}
		}

		ItemStack out = this.items.get(SLOT_OUTPUT);
		boolean room =
			out.isEmpty() || (out.is(OreProcessingContent.UU_MATTER) && out.getCount() < out.getMaxStackSize());
		// With no room in the output slot nothing is drained, so energy waits in the buffer.
		boolean active = room && this.energy > 0;
		if (active) {
			double eu = this.energy;
			this.energy = 0;
			// The amplifier mints matter at 6 EU per 1 EU; once spent only the EU is consumed.
			if (this.amplifier > 0) {
				// For example, 2,048 EU with 5,000 amplifier boosts all 2,048, adding 12,288 to
				// the counter and leaving 2,952 amplifier. With only 1,000 amplifier left, 1,000
				// EU count sixfold and the other 1,048 once.
				double boosted = Math.min(eu, this.amplifier);
				this.amplifier -= (int) Math.ceil(boosted);
				this.fabricated += boosted * 6 + (eu - boosted);
			} else {
				this.fabricated += eu;
			}
			// At most one item is made per tick; any excess stays in the counter for later ticks.
			if (this.fabricated >= EU_PER_UU) {
				this.fabricated -= EU_PER_UU;
				if (out.isEmpty()) {
					this.items.set(SLOT_OUTPUT, new ItemStack(OreProcessingContent.UU_MATTER));
				} else {
					out.grow(1);
				}
			}
			setChanged();
		}
		// Progress is in hundredths of a percent; for example, 250,000 EU fabricated gives 2,500
		// of 10,000.
		this.progress = (int) Math.round(this.fabricated / EU_PER_UU * 10_000);
		this.progressMax = 10_000;
		this.extra = this.amplifier;
		setActive(level, pos, state, active);
	}

	@Override
	public boolean acceptsEnergyFrom(Direction side) {
		return true;
	}

	@Override
	public double getDemandedEnergy() {
		return this.capacity - this.energy;
	}

	@Override
	public int getSinkTier() {
		return this.tier;
	}

	@Override
	public double injectEnergy(double amount) {
		double accepted = Math.min(amount, this.capacity - this.energy);
		this.energy += accepted;
		setChanged();
		// Returns the part that did not fit; for example, 100 offered with 48 free gives back 52.
		return amount - accepted;
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		this.fabricated = input.getDoubleOr("Fabricated", 0);
		this.amplifier = input.getIntOr("Amplifier", 0);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putDouble("Fabricated", this.fabricated);
		output.putInt("Amplifier", this.amplifier);
	}
}

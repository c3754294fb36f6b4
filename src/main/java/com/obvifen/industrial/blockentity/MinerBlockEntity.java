package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.AdvancedContent;
import com.obvifen.industrial.MiningContent;
import com.obvifen.industrial.energy.EnergySink;
import com.obvifen.industrial.item.UpgradeItem;

import java.util.List;

import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Miner: lays a column of mining pipes below itself from the pipe slot and, at each
 * pipe level, mines blocks tagged {@link ConventionalBlockTags#ORES} in the 5x5 ring
 * around the pipe with the tool in the tool slot. Drops go to the output slots.
 *
 * <p>Costs {@link #EU_PER_OP} per successful operation.
 */
public class MinerBlockEntity extends ElectricBlockEntity implements EnergySink {

	private static final int EU_PER_OP = 64;
	private static final int SLOT_TOOL = 0;
	private static final int SLOT_PIPE = 1;
	private static final int SLOT_DISCHARGE = 2;
	private static final int FIRST_OUTPUT = 3;
	private static final int OUTPUTS = 9;
	private static final int SLOT_UPGRADE = 12;

	/** Pipe levels dug below the machine. */
	private int depth;
	private int cooldown;

	public MinerBlockEntity(BlockPos pos, BlockState state) {
		super(MiningContent.MINER_BE, pos, state, MachineKind.MINER, 10_000, 2);
	}

	@Override
	public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
		dischargeSlot(SLOT_DISCHARGE);

		ItemStack tool = this.items.get(SLOT_TOOL);
		boolean diamond = tool.is(AdvancedContent.DIAMOND_DRILL);
		// a diamond drill operates twice as often
		int interval = diamond ? 10 : 20;
		ItemStack upgrade = this.items.get(SLOT_UPGRADE);
		if (upgrade.getItem() instanceof UpgradeItem u && u.type() == UpgradeItem.Type.OVERCLOCKER) {
			// Each overclocker multiplies the interval by 0.7, with a floor of 2 ticks. For
			// example, 20 ticks with two overclockers gives 20 × 0.49 = 9.8, which rounds to 10.
			interval = Math.max(2, (int) Math.round(interval * Math.pow(0.7D, upgrade.getCount())));
		}
		this.progressMax = interval;

		// The cooldown advances only while a tool is present and a full operation's EU is stored.
		if (!tool.isEmpty() && this.energy >= EU_PER_OP) {
			this.cooldown++;
			if (this.cooldown >= interval) {
				this.cooldown = 0;
				// EU is charged only when an operation made progress. A failed attempt still
				// resets the cooldown, so it retries every interval.
				if (operate(level, pos, tool)) {
					this.energy -= EU_PER_OP;
				}
				setChanged();
			}
		}
		this.progress = this.cooldown;
		this.extra = this.depth;
		setActive(level, pos, state, !tool.isEmpty() && this.energy >= EU_PER_OP);
	}

	/** @return whether the miner made progress (ore mined, pipe laid or existing pipe followed) */
	private boolean operate(ServerLevel level, BlockPos pos, ItemStack tool) {
		// At depth 0 the centre is the machine itself, so the ore ring is skipped until a pipe has
		// been laid.
		BlockPos center = pos.below(this.depth);

		// 1) mine an ore around the pipe at the current level
		if (this.depth > 0) {
			for (int dx = -2; dx <= 2; dx++) {
				for (int dz = -2; dz <= 2; dz++) {
					// Skips the pipe column itself.
					if (dx == 0 && dz == 0) {
						continue;
					}
					BlockPos p = center.offset(dx, 0, dz);
					BlockState s = level.getBlockState(p);
					if (s.is(ConventionalBlockTags.ORES) && canMine(level, p, s, tool)) {
						// Only the first minable ore is tried per operation. If its drops don't
						// fit, the operation fails without searching further or digging deeper.
						return mine(level, p, s, tool);
					}
				}
			}
		}

		// 2) dig one level deeper
		BlockPos next = pos.below(this.depth + 1);
		// Digging stops at the bottom of the world.
		if (next.getY() < level.getMinY()) {
			return false;
		}
		BlockState s = level.getBlockState(next);
		// An existing pipe is followed without using an item from the pipe slot.
		if (s.is(MiningContent.MINING_PIPE)) {
			this.depth++;
			return true;
		}
		// a new level needs a pipe from the pipe slot
		ItemStack pipes = this.items.get(SLOT_PIPE);
		if (pipes.isEmpty()) {
			return false;
		}
		if (s.isAir() || s.canBeReplaced()) {
			// replaceable blocks are simply overwritten by the pipe
		} else if (!canMine(level, next, s, tool)) {
			return false;
		} else if (!mine(level, next, s, tool)) {
			return false;
		}
		// UPDATE_ALL updates neighbours and sends the change to clients.
		level.setBlock(next, MiningContent.MINING_PIPE.defaultBlockState(), Block.UPDATE_ALL);
		pipes.shrink(1);
		this.depth++;
		return true;
	}

	private static boolean canMine(ServerLevel level, BlockPos p, BlockState s, ItemStack tool) {
		float hardness = s.getDestroySpeed(level, p);
		// Unbreakable blocks (negative hardness) and blocks with a block entity are never mined.
		if (hardness < 0 || level.getBlockEntity(p) != null) {
			return false;
		}
		Tool head = tool.get(DataComponents.TOOL);
		// A block that needs the correct tool is mined only if the tool's TOOL component accepts
		// it.
		return !s.requiresCorrectToolForDrops() || (head != null && head.isCorrectForDrops(s));
	}

	private boolean mine(ServerLevel level, BlockPos p, BlockState s, ItemStack tool) {
		List<ItemStack> drops = Block.getDrops(s, level, p, null, null, tool);
		// Every drop is checked before any are inserted, so a block is destroyed only when all of
		// its drops can be stored. Each is tried in the room the ones before it leave, and the
		// outputs are put back afterwards.
		List<ItemStack> outputs = this.items.subList(FIRST_OUTPUT, FIRST_OUTPUT + OUTPUTS).stream().map(ItemStack::copy).toList();
		try {
			for (ItemStack d : drops) {
				if (!fits(d)) {
					return false;
				}
				insert(d.copy());
			}
		} finally {
			for (int i = 0; i < OUTPUTS; i++) this.items.set(FIRST_OUTPUT + i, outputs.get(i));
		}
		for (ItemStack d : drops) {
			insert(d);
		}
		level.destroyBlock(p, false);
		return true;
	}

	private boolean fits(ItemStack stack) {
		int left = stack.getCount();
		for (int i = FIRST_OUTPUT; i < FIRST_OUTPUT + OUTPUTS && left > 0; i++) {
			ItemStack slot = this.items.get(i);
			if (slot.isEmpty()) {
				// An empty slot counts as room for a full stack of this item.
				left -= stack.getMaxStackSize();
			} else if (ItemStack.isSameItemSameComponents(slot, stack)) {
				left -= slot.getMaxStackSize() - slot.getCount();
			}
		}
		return left <= 0;
	}

	private void insert(ItemStack stack) {
		for (int i = FIRST_OUTPUT; i < FIRST_OUTPUT + OUTPUTS && !stack.isEmpty(); i++) {
			ItemStack slot = this.items.get(i);
			if (slot.isEmpty()) {
				// The remainder goes whole into the first empty slot. Earlier matching slots were
				// topped up first.
				this.items.set(i, stack.copy());
				return;
			}
			if (ItemStack.isSameItemSameComponents(slot, stack)) {
				int moved = Math.min(slot.getMaxStackSize() - slot.getCount(), stack.getCount());
				slot.grow(moved);
				stack.shrink(moved);
			}
		}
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
		return amount - accepted;
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// Only the depth is stored, so the cooldown starts from zero after loading.
		this.depth = input.getIntOr("Depth", 0);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putInt("Depth", this.depth);
	}
}

/*
 * Moves items through a pipe segment. Each one is a Travelling record whose progress goes from 0
 * at its entry face to 1 at its exit face. On the server, an item that crosses 0.5 is given an
 * exit face. At 1 it is handed to the neighbouring pipe or container on that face, sent back in,
 * or dropped. A void pipe deletes items at the centre. Wooden pipes also store kinetic energy from
 * a KineticReceiver call and spend it to pull stacks out of adjacent non-pipe containers. Changes
 * set a dirty flag, which is flushed to clients every second game tick. On the client, clientTick
 * only advances progress.
 */
package com.obvifen.industrial.transport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obvifen.industrial.TransportContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A pipe segment carrying items as real ItemStacks that take time to cross it.
 * The items in transit are saved with the pipe that holds them.
 */
public class PipeBlockEntity extends BlockEntity implements KineticReceiver
{
	/**
	 * Mutable state for one stack in transit; the server tick updates its fields in place.
	 */
	public static final class Travelling
	{
		public ItemStack stack;
		/** 0..1 across this pipe, from the entry face to the exit face; the centre is 0.5. */
		public float progress;
		/** The face entered through. */
		public Direction from;
		/** The face chosen at the centre; null while it is still below halfway. */
		public Direction to;

		Travelling(ItemStack stack, float progress, Direction from, Direction to)
		{
			this.stack = stack;
			this.progress = progress;
			this.from = from;
			this.to = to;
		}

		/**
		 * The exit face is optional because it stays null until the item reaches the centre.
		 */
		static final Codec<Travelling> CODEC = RecordCodecBuilder.create(i -> i.group(
			ItemStack.CODEC.fieldOf("item").forGetter(t -> t.stack),
			Codec.FLOAT.fieldOf("progress").forGetter(t -> t.progress),
			Direction.CODEC.fieldOf("from").forGetter(t -> t.from),
			Direction.CODEC.optionalFieldOf("to").forGetter(t -> Optional.ofNullable(t.to))
			).apply(i, (s, p, f, t) -> new Travelling(s, p, f, t.orElse(null))));
	}

	/**
	 * The limit at which inject refuses new items.
	 */
	private static final int MAX_ITEMS = 32;

	private final List<Travelling> items = new ArrayList<>();
	/**
	 * Wooden pipes cap this at 1000 and spend 8 per extracted item.
	 */
	private int kinetic;
	/**
	 * Set by any change to the item list; it lets several changes share one client sync on an even
	 * game tick.
	 */
	private boolean dirty;

	public PipeBlockEntity(BlockPos pos, BlockState state)
	{
		super(TransportContent.PIPE_BE, pos, state);
	}

	public List<Travelling> travelling()
	{
		return items;
	}

	private PipeType type()
	{
		// A state that no longer belongs to a pipe block is treated as cobblestone.
		return getBlockState().getBlock() instanceof PipeBlock pipe ? pipe.type() : PipeType.COBBLESTONE;
	}

	public boolean inject(ItemStack stack, Direction side)
	{
		if (stack.isEmpty() || items.size() >= MAX_ITEMS)
			return false;
		// The stored stack is a copy that enters at progress 0 from the given face, with no exit
		// chosen yet.
		items.add(new Travelling(stack.copy(), 0, side, null));
		dirty = true;
		setChanged();
		return true;
	}

	@Override
	public int receiveKinetic(int amount)
	{
		// Only wooden pipes accept kinetic energy; the others return 0, so an engine facing them
		// spends nothing.
		if (type() != PipeType.WOODEN)
			return 0;
		// With 990 stored, an offer of 16 takes only 10 and returns 10, so the engine keeps the
		// other 6.
		int taken = Math.min(amount, 1000 - kinetic);
		kinetic += taken;
		return taken;
	}

	public void clientTick()
	{
		// Progress is capped at 1 on the client; server updates then replace the list with the
		// real positions.
		float speed = type().speed;
		for (Travelling t : items)
			t.progress = Math.min(1f, t.progress + speed);
	}

	public void serverTick(ServerLevel level, BlockPos pos, BlockState state)
	{
		PipeType type = type();

		// Extraction runs at most once every 8 game ticks, and only with enough energy for at
		// least one item.
		if (type == PipeType.WOODEN && level.getGameTime() % 8 == 0 && kinetic >= 8)
			extract(level, pos);

		Iterator<Travelling> it = items.iterator();
		// Returned items are gathered here and added after the loop, because adding to the list
		// while its iterator is running would break iteration.
		List<Travelling> bounced = new ArrayList<>();
		while (it.hasNext())
		{
			Travelling t = it.next();
			float before = t.progress;
			// At the cobblestone speed of 0.08, an item at 0.48 moves to 0.56, which crosses the
			// centre on this tick.
			t.progress += type.speed;

			if (before < 0.5f && t.progress >= 0.5f)
			{
				// Crossing the centre: pick the exit face.
				if (type == PipeType.VOID)
				{
					it.remove();
					dirty = true;
					continue;
				}
				t.to = chooseExit(level, pos, state, t.from);
				dirty = true;
			}
			if (t.progress >= 1f)
			{
				it.remove();
				dirty = true;
				// The empty branch means a successful delivery; the item has already been removed
				// from this pipe.
				if (t.to != null && deliver(level, pos, t))
					;
				else if (t.to != null && t.to != t.from)
					// Delivery failed: it turns around and re-enters from that face.
					bounced.add(new Travelling(t.stack, 0, t.to, null));
				else
					Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, t.stack);
			}
		}
		items.addAll(bounced);

		// Client syncs are held back to even game ticks, so a change on an odd tick is sent on the
		// next even one.
		if (dirty && level.getGameTime() % 2 == 0)
		{
			dirty = false;
			setChanged();
			level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
		}
	}

	/** Any connected face but the one it came in on; a pure corridor doubles back. */
	private Direction chooseExit(ServerLevel level, BlockPos pos, BlockState state, Direction from)
	{
		List<Direction> exits = new ArrayList<>();
		for (Direction d : Direction.values())
			if (d != from && state.getValue(PipeBlock.SIDES.get(d)))
				// A wooden pipe only passes items on to other pipes.
				if (type() != PipeType.WOODEN || level.getBlockEntity(pos.relative(d)) instanceof PipeBlockEntity)
					exits.add(d);
		if (exits.isEmpty())
			return state.getValue(PipeBlock.SIDES.get(from)) ? from : null;
		return exits.get(level.getRandom().nextInt(exits.size()));
	}

	/**
	 * Returns true only when the whole stack is handed over. A neighbouring pipe takes all of it
	 * or none, while a container may take part of it, and the remainder is written back into the
	 * item.
	 */
	private boolean deliver(ServerLevel level, BlockPos pos, Travelling t)
	{
		BlockPos target = pos.relative(t.to);
		BlockEntity be = level.getBlockEntity(target);
		if (be instanceof PipeBlockEntity pipe)
			return pipe.inject(t.stack, t.to.getOpposite());
		Container container = HopperBlockEntity.getContainerAt(level, target);
		if (container == null)
			return false;
		ItemStack rest = HopperBlockEntity.addItem(null, container, t.stack.copy(), t.to.getOpposite());
		if (rest.isEmpty())
			return true;
		t.stack = rest;
		return false;
	}

	/**
	 * Pulls from the first non-pipe neighbour that has a takeable non-empty slot, and at most one
	 * stack per call. With 200 kinetic, want is 25, so up to 25 items move and 200 energy is
	 * spent.
	 */
	private void extract(ServerLevel level, BlockPos pos)
	{
		for (Direction d : Direction.values())
		{
			if (level.getBlockEntity(pos.relative(d)) instanceof PipeBlockEntity)
				continue; // only pulls from neighbours that are not pipes
			Container container = HopperBlockEntity.getContainerAt(level, pos.relative(d));
			if (container == null)
				continue;
			int want = Math.min(64, kinetic / 8);
			// The slots are read from the container's side, which is the face opposite the
			// direction toward it.
			for (int slot : slots(container, d.getOpposite()))
			{
				ItemStack in = container.getItem(slot);
				if (in.isEmpty())
					continue;
				if (container instanceof WorldlyContainer w && !w.canTakeItemThroughFace(slot, in, d.getOpposite()))
					continue;
				int n = Math.min(want, in.getCount());
				ItemStack taken = container.removeItem(slot, n);
				if (inject(taken, d))
				{
					// Kinetic energy is charged only when the pipe accepts the items; if the pipe
					// refuses them, they go back into the slot.
					kinetic -= n * 8;
					container.setChanged();
				}
				else
				{
					container.getItem(slot).grow(taken.getCount()); // no room this way — put it back
					if (container.getItem(slot).isEmpty())
						container.setItem(slot, taken);
				}
				return;
			}
		}
	}

	/**
	 * A sided container exposes only the slots it allows for that face, and a plain container
	 * exposes all of its slots.
	 */
	private static int[] slots(Container container, Direction face)
	{
		if (container instanceof WorldlyContainer w)
			return w.getSlotsForFace(face);
		int[] all = new int[container.getContainerSize()];
		for (int i = 0; i < all.length; i++)
			all[i] = i;
		return all;
	}

	@Override
	public void preRemoveSideEffects(BlockPos pos, BlockState state)
	{
		// Every stack in transit drops at the block's centre, then the list is emptied.
		if (level != null)
			for (Travelling t : items)
				Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, t.stack);
		items.clear();
	}

	@Override
	protected void loadAdditional(ValueInput input)
	{
		super.loadAdditional(input);
		// The list is cleared first so that loading again does not add the saved items a second
		// time.
		items.clear();
		for (Travelling t : input.listOrEmpty("Items", Travelling.CODEC))
			items.add(t);
		kinetic = input.getIntOr("Kinetic", 0);
	}

	@Override
	protected void saveAdditional(ValueOutput output)
	{
		super.saveAdditional(output);
		ValueOutput.TypedOutputList<Travelling> list = output.list("Items", Travelling.CODEC);
		for (Travelling t : items)
			list.add(t);
		output.putInt("Kinetic", kinetic);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries)
	{
		// The client receives the full saved data, items included, which is what sendBlockUpdated
		// sends it.
		return saveWithoutMetadata(registries);
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket()
	{
		return ClientboundBlockEntityDataPacket.create(this);
	}
}

package com.obvifen.industrial.transport;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** The pipe tiers, each with its own speed and joining rules. */
public enum PipeType implements StringRepresentable
{
	/** Slow; pulls from containers using kinetic energy and passes items only to other pipes. */
	WOODEN(0.06f),
	/** Medium, plain. */
	COBBLESTONE(0.08f),
	/** Same speed as cobblestone, but the two do not join. */
	STONE(0.08f),
	/** Fast. */
	GOLDEN(0.25f),
	/** Eats whatever reaches its centre. */
	VOID(0.08f);

	/**
	 * Saved by lowercase constant name, so renaming a constant changes its stored value.
	 */
	public static final Codec<PipeType> CODEC = StringRepresentable.fromEnum(PipeType::values);

	/** Progress added per tick: a segment is crossed from one face to the other in {@code 1/speed} ticks. */
	public final float speed;

	PipeType(float speed)
	{
		this.speed = speed;
	}

	/**
	 * The rule is symmetric. Every other pair joins, including two pipes of the same type other
	 * than wooden.
	 */
	public boolean joins(PipeType other)
	{
		// Wooden pipes never join each other, nor do stone and cobblestone.
		if (this == WOODEN && other == WOODEN)
			return false;
		if (this == COBBLESTONE && other == STONE || this == STONE && other == COBBLESTONE)
			return false;
		return true;
	}

	@Override
	public String getSerializedName()
	{
		// Speeds give crossing times of about 17 ticks for wooden (0.06), 12.5 for 0.08 and 4 for
		// golden (0.25).
		return name().toLowerCase(Locale.ROOT);
	}
}

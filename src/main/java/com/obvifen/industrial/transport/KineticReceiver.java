package com.obvifen.industrial.transport;

/**
 * Something that accepts kinetic energy, e.g. from an engine.
 */
public interface KineticReceiver
{
	/**
	 * Try to accept up to {@code amount} kinetic energy.
	 *
	 * @return how much was actually accepted
	 */
	int receiveKinetic(int amount);
}

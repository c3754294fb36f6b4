// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    protected SimpleParticleType(Identifier id) {
        super(id);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}

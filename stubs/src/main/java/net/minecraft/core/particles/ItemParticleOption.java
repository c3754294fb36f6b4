// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.world.item.Item;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final Item item;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, Item item) {
        this.type = type;
        this.item = item;
    }

    @Override
    public ParticleType<ItemParticleOption> getType() {
        return type;
    }

    public Item getItem() {
        return item;
    }
}

// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob {
    private EntityReference<LivingEntity> owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner == null ? null : new EntityReference<>(owner.getUUID());
    }
}

// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private EntityReference<Entity> owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return owner == null ? null : owner.getEntity(level(), Entity.class);
    }

    public void setOwner(Entity owner) {
        // Stores only the UUID; the game's reference keeps the entity too.
        this.owner = owner == null ? null : new EntityReference<>(owner.getUUID());
    }
}

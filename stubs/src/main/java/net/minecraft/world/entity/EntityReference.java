// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    public EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public <E extends Entity> E getEntity(Level level, Class<E> type) {
        Entity entity = level instanceof ServerLevel serverLevel ? serverLevel.getEntity(uuid) : null;
        return type.isInstance(entity) ? type.cast(entity) : null;
    }
}

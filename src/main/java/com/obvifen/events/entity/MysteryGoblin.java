/*
 * A husk under its own entity type, adding nothing to the husk's behaviour; it is registered with
 * zombie attributes.
 */
package com.obvifen.events.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Husk;
import net.minecraft.world.level.Level;

/** Таинственный гоблин на основе кадавра (пустынного зомби). */
public class MysteryGoblin extends Husk {
    public MysteryGoblin(EntityType<? extends MysteryGoblin> type, Level level) {
        super(type, level);
    }
}

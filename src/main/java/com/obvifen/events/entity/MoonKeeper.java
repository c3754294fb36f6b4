/*
 * A zombie that neither burns in daylight nor converts in water; its health and speed are set
 * where its type is registered.
 */
package com.obvifen.events.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

/** Лунный хранитель: зомби, безразличный к солнцу и воде. */
public class MoonKeeper extends Zombie {
    public MoonKeeper(EntityType<? extends MoonKeeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean isSunSensitive() {
        return false;
    }

    @Override
    protected boolean convertsInWater() {
        return false;
    }
}

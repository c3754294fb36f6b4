/*
 * A cat that cannot be hurt and does not move or act on its own, since both flags are set as soon
 * as it is constructed.
 */
package com.obvifen.events.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.level.Level;

/** Странствующий котик: неуязвимый кот без ИИ. */
public class WanderingCat extends Cat {
    public WanderingCat(EntityType<? extends WanderingCat> type, Level level) {
        super(type, level);
        this.setInvulnerable(true);
        this.setNoAi(true);
    }
}

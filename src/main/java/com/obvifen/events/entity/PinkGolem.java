/*
 * An iron golem under its own entity type, registered with iron golem attributes and no behaviour
 * of its own.
 */
package com.obvifen.events.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.level.Level;

/** Розовый голем на основе железного голема. */
public class PinkGolem extends IronGolem {
    public PinkGolem(EntityType<? extends PinkGolem> type, Level level) {
        super(type, level);
    }
}

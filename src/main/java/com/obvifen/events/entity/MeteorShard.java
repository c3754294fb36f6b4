package com.obvifen.events.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.level.Level;

/** Осколок метеорита: магмовый куб наименьшего размера. */
public class MeteorShard extends MagmaCube {
    public MeteorShard(EntityType<? extends MeteorShard> type, Level level) {
        super(type, level);
        // Size 1 is the smallest cube. The true argument resets health to that size's maximum.
        this.setSize(1, true);
    }
}

/*
 * A salmon under its own entity type, with no behaviour beyond the salmon's.
 */
package com.obvifen.events.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.fish.Salmon;
import net.minecraft.world.level.Level;

/** Золотая рыбка на основе лосося. */
public class GoldenFish extends Salmon {
    public GoldenFish(EntityType<? extends GoldenFish> type, Level level) {
        super(type, level);
    }
}

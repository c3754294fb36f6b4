/*
 * A magma cube held at size 1: the constructor sets it and finalizeSpawn sets it again after the
 * parent's spawn setup has run.
 */
package com.obvifen.events.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** Осколок метеорита: магмовый куб наименьшего размера. */
public class MeteorShard extends MagmaCube {
    public MeteorShard(EntityType<? extends MeteorShard> type, Level level) {
        super(type, level);
        // Setting the size here gives the shard its small size before finalizeSpawn is ever
        // called; the true flag also resets health to the new size.
        this.setSize(1, true);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData data) {
        // The cube's spawn setup picks a random size; a shard stays the smallest.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        this.setSize(1, true);
        return result;
    }
}

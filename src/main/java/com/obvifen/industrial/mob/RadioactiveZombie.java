package com.obvifen.industrial.mob;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** Radioactive zombie: an ordinary zombie with its own texture and attributes. */
public class RadioactiveZombie extends Zombie {

    public RadioactiveZombie(EntityType<? extends RadioactiveZombie> type, Level level) {
        super(type, level);
    }

    /** Spawns where any monster may: dark enough and on a valid block. */
    public static boolean checkSpawn(EntityType<RadioactiveZombie> type, ServerLevelAccessor level,
                                     EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return Monster.checkMonsterSpawnRules(type, level, reason, pos, random);
    }
}

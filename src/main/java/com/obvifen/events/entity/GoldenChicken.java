/*
 * A chicken that keeps a Rarity as a synced integer ordinal, so clients see it and it is written
 * to saves under "ObvifenRarity". setRarity stores the ordinal and rarity maps it back to an enum
 * constant.
 */
package com.obvifen.events.entity;

import com.obvifen.events.Rarity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Золотая курочка с синхронизируемой и сохраняемой редкостью. */
public class GoldenChicken extends Chicken implements RarityHolder {
    /**
     * The id is defined against this class, so only this class and its subclasses have this slot.
     */
    private static final EntityDataAccessor<Integer> RARITY =
            SynchedEntityData.defineId(GoldenChicken.class, EntityDataSerializers.INT);

    public GoldenChicken(EntityType<? extends GoldenChicken> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(RARITY, 0);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("ObvifenRarity", this.entityData.get(RARITY));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // An entity saved without the key reads back as ordinal 0, the first Rarity.
        this.entityData.set(RARITY, input.getIntOr("ObvifenRarity", 0));
    }

    @Override
    public void setRarity(Rarity rarity) {
        this.entityData.set(RARITY, rarity.ordinal());
    }

    @Override
    public Rarity rarity() {
        // floorMod wraps any stored integer into range: with four rarities, 5 gives 1, RARE, and
        // -1 gives 3, LEGENDARY.
        return Rarity.values()[Math.floorMod(this.entityData.get(RARITY), Rarity.values().length)];
    }
}

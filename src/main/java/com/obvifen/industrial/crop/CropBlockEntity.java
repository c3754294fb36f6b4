/*
 * Keeps one crop block's stats (growth, gain, resistance), its scan flag, its growth progress and
 * its fertilizer reserve, and drives that crop's aging, cross-breeding and drops on the server.
 * serverTick does real work on only one tick in 256, offset by the packed position. In a CROSS
 * state it tries to breed from grown horizontal neighbours and replants itself with the child
 * through plant. In a plant state it adds points until a tier-based threshold raises the block's
 * age. Harvesting resets age to 1, and removal can drop produce and a seed bag carrying data().
 * All six fields persist under matching keys in loadAdditional and saveAdditional.
 */
package com.obvifen.industrial.crop;

import com.obvifen.industrial.CropContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Crop stats and growth progress. Growth and breeding are evaluated once every 256 ticks,
 * staggered by block position.
 */
public class CropBlockEntity extends BlockEntity {

    /**
     * Stats start at 1, the lower bound that CropData.clamp enforces.
     */
    private int growth = 1;
    private int gain = 1;
    private int resistance = 1;
    private boolean scanned = false;
    /** Growth progress toward the next age stage. */
    private int points = 0;
    /**
     * Fertilizer reserve: each fertilize adds 100, and each growth evaluation spends 1 of it for 3
     * extra points.
     */
    private int nutrients = 0;

    public CropBlockEntity(BlockPos pos, BlockState state) {
        super(CropContent.CROP_BE, pos, state);
    }

    /**
     * Clamps stats to 1..31 and resets progress, but leaves nutrients and the block state's
     * species and age as they are, so callers set those themselves, as tryBreed does.
     */
    public void plant(CropData data) {
        this.growth = CropData.clamp(data.growth());
        this.gain = CropData.clamp(data.gain());
        this.resistance = CropData.clamp(data.resistance());
        this.scanned = data.scanned();
        this.points = 0;
        setChanged();
    }

    /**
     * Species lives in the block state rather than here, so the caller supplies it.
     */
    public CropData data(CropType type) {
        return new CropData(type, growth, gain, resistance, scanned);
    }

    /**
     * Accepts only while the reserve is below 200, so it can reach 299 at most: 199 becomes 299,
     * and the next call is refused.
     */
    public boolean fertilize() {
        if (nutrients >= 200) return false;
        nutrients += 100;
        setChanged();
        return true;
    }

    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // floorMod keeps the remainder non-negative even when the sum is negative, so each
        // position fires exactly once per 256 ticks, on its own offset.
        if (Math.floorMod(level.getGameTime() + pos.asLong(), 256) != 0) return;
        CropType crop = state.getValue(CropBlock.CROP);
        if (crop == CropType.CROSS) {
            tryBreed(level, pos, state);
            return;
        }
        // Sentinel states and crops already at MAX_AGE stop here, so ripe crops gain no points.
        if (!crop.isPlant() || state.getValue(CropBlock.AGE) >= CropType.MAX_AGE) return;
        if (!canGrow(level, pos, crop)) return;

        var random = level.getRandom();
        // Each evaluation adds 3 + growth/3 + 0..6; growth 31 gives 13..19, plus 3 while nutrients
        // last.
        points += 3 + growth / 3 + random.nextInt(7);
        if (nutrients > 0) { points += 3; nutrients--; }
        // Threshold is 30 + 8 × tier: WHEAT (tier 1) needs 38, which is about 7 evaluations at
        // growth 1 (3 + 0 + 3 on average each time). Any surplus points are discarded on reset.
        if (points >= 30 + 8 * crop.tier) {
            points = 0;
            level.setBlock(pos, state.setValue(CropBlock.AGE, state.getValue(CropBlock.AGE) + 1), Block.UPDATE_ALL);
        }
        setChanged();
    }

    private static boolean canGrow(ServerLevel level, BlockPos pos, CropType crop) {
        int light = level.getMaxLocalRawBrightness(pos);
        return switch (crop) {
            case NETHER_WART -> true; // ignores light
            case SHINING -> light >= 12;
            // Metal crops also need the required block two below the crop's own position.
            case FERRU -> light >= 9 && level.getBlockState(pos.below(2)).is(Blocks.IRON_BLOCK);
            case AURELIA -> light >= 9 && level.getBlockState(pos.below(2)).is(Blocks.GOLD_BLOCK);
            default -> light >= 9;
        };
    }

    private void tryBreed(ServerLevel level, BlockPos pos, BlockState state) {
        List<CropBlockEntity> parents = new ArrayList<>();
        List<CropType> parentTypes = new ArrayList<>();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockState neighbor = level.getBlockState(pos.relative(direction));
            // Only plant species at age 2 or more that have a CropBlockEntity count as parents, so
            // there are up to four, one per horizontal side.
            if (neighbor.getBlock() instanceof CropBlock && neighbor.getValue(CropBlock.CROP).isPlant()
                    && neighbor.getValue(CropBlock.AGE) >= 2
                    && level.getBlockEntity(pos.relative(direction)) instanceof CropBlockEntity be) {
                parents.add(be);
                parentTypes.add(neighbor.getValue(CropBlock.CROP));
            }
        }
        var random = level.getRandom();
        // Needs at least two parents, then passes on a 1-in-3 roll per evaluation.
        if (parents.size() < 2 || random.nextInt(3) != 0) return;

        // One weighted draw over every plant: shared attributes and matching parent species raise
        // a candidate's weight, a higher tier lowers it.
        List<CropType> plants = CropType.plants();
        double[] weights = new double[plants.size()];
        double total = 0;
        for (int i = 0; i < plants.size(); i++) {
            CropType candidate = plants.get(i);
            double weight = 1;
            for (CropType parentType : parentTypes) {
                for (String attribute : candidate.attributes) {
                    // Worked example with two WHEAT parents: candidate WHEAT scores 1 + 2 × (3
                    // shared × 2 + 3) = 19, then 19 / 1.5 ≈ 12.7; REDWHEAT shares only "wheat", so
                    // 1 + 2 × 2 = 5, then 5 / 4 = 1.25.
                    if (parentType.attributes.contains(attribute)) weight += 2;
                }
                if (parentType == candidate) weight += 3;
            }
            weight /= 1 + candidate.tier * 0.5;
            weights[i] = weight;
            total += weight;
        }
        double roll = random.nextDouble() * total;
        // Fallback for when floating-point rounding leaves roll slightly above zero after every
        // subtraction.
        CropType child = plants.getLast();
        for (int i = 0; i < plants.size(); i++) {
            roll -= weights[i];
            // roll lies in [0, total), and subtracting weights in list order picks the entry whose
            // cumulative span contains it.
            if (roll <= 0) {
                child = plants.get(i);
                break;
            }
        }

        int growthSum = 0, gainSum = 0, resistanceSum = 0;
        for (CropBlockEntity parent : parents) {
            growthSum += parent.growth;
            gainSum += parent.gain;
            resistanceSum += parent.resistance;
        }
        // Each child stat is the integer average of the parents plus −2..+2, then clamped; growth
        // 10 and 13 average to 11, giving 9..13.
        int count = parents.size();
        plant(new CropData(child,
                CropData.clamp(growthSum / count + random.nextInt(5) - 2),
                CropData.clamp(gainSum / count + random.nextInt(5) - 2),
                CropData.clamp(resistanceSum / count + random.nextInt(5) - 2),
                false)); // bred offspring always comes back unscanned
        // plant only changes this entity's fields, so species and age 0 are written to the block
        // state here.
        level.setBlock(pos, state.setValue(CropBlock.CROP, child).setValue(CropBlock.AGE, 0), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1F, 1.3F);
    }

    /** Drops the produce and resets the crop to age 1 of the same species. */
    public void harvest(ServerLevel level, BlockPos pos, BlockState state) {
        // Runs whether or not the crop is ripe; the age reset happens inside harvestDrops.
        ItemStack produce = harvestDrops(level, pos, state);
        if (!produce.isEmpty()) Block.popResource(level, pos, produce);
    }

    /** Same roll as {@link #harvest}, but returns the drop instead of spawning it. */
    public ItemStack harvestDrops(ServerLevel level, BlockPos pos, BlockState state) {
        CropType crop = state.getValue(CropBlock.CROP);
        // count = round(baseYield × (1 + r/12)) with r in 0..gain; base 2 at gain 31 tops out at
        // round(7.17) = 7, and the floor of 1 applies when the rounded value is 0.
        int count = Math.max(1, (int) Math.round(crop.baseYield * (1.0 + level.getRandom().nextInt(gain + 1) / 12.0)));

        // Resets to age 1 rather than 0, regardless of the current age.
        level.setBlock(pos, state.setValue(CropBlock.AGE, 1), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.CROP_BREAK, SoundSource.BLOCKS, 1F, 1F);
        return crop.produce(count);
    }

    /**
     * When the block is removed, a plant drops its produce if ripe and may drop a seed bag carrying
     * this crop's stats. Non-plant states drop nothing.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // level can be null or client-side; only a server level spawns drops.
        if (!(level instanceof ServerLevel server)) return;
        CropType crop = state.getValue(CropBlock.CROP);
        if (!crop.isPlant()) return;
        boolean ripe = state.getValue(CropBlock.AGE) == CropType.MAX_AGE;
        if (ripe) {
            // Removal yields exactly baseYield (at least 1), with no gain bonus, unlike
            // harvestDrops.
            ItemStack produce = crop.produce(Math.max(1, crop.baseYield));
            if (!produce.isEmpty()) Block.popResource(server, pos, produce);
        }
        // Ripe crops drop a seed bag more often, scaling with gain.
        double seedChance = ripe ? 0.5 + gain / 62.0 : 0.2;
        if (server.getRandom().nextDouble() < seedChance) {
            ItemStack bag = new ItemStack(CropContent.SEED_BAG);
            // The bag carries this crop's current stats and scan flag.
            bag.set(CropContent.CROP_DATA, data(crop));
            Block.popResource(server, pos, bag);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Defaults match the field initializers, so saves missing a key load as a fresh crop.
        growth = input.getIntOr("Growth", 1);
        gain = input.getIntOr("Gain", 1);
        resistance = input.getIntOr("Resistance", 1);
        scanned = input.getBooleanOr("Scanned", false);
        points = input.getIntOr("Points", 0);
        nutrients = input.getIntOr("Nutrients", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Growth", growth);
        output.putInt("Gain", gain);
        output.putInt("Resistance", resistance);
        output.putBoolean("Scanned", scanned);
        output.putInt("Points", points);
        output.putInt("Nutrients", nutrients);
    }
}

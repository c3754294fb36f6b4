// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private boolean persistenceRequired;
    private boolean noAi;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    protected void registerGoals() {
    }

    /** The spawn setup a spawn egg (or a natural spawn) runs once the mob is placed. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData data) {
        // This stub returns data unchanged, while the game's version also rolls the follow-range
        // bonus and whether the mob is left-handed.
        return data;
    }

    /** Without NoAI the target goals run first, then the others (no pathfinding). */
    @Override
    public void tick() {
        super.tick();
        if (!noAi && level() instanceof ServerLevel) {
            targetSelector.tick();
            goalSelector.tick();
        }
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    /** Hurts the target by this mob's attack damage as a mob attack. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        AttributeInstance damage = getAttribute(Attributes.ATTACK_DAMAGE);
        return target instanceof LivingEntity living && damage != null
                && living.hurtServer(level, level.damageSources().mobAttack(this), (float) damage.getValue());
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, ServerLevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Any non-air block below passes here, while the game asks that block whether the type may
        // spawn on it and always lets spawner spawns through.
        return !level.getBlockState(pos.below()).isAir();
    }

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean removeWhenFarAway(double distanceSquared) {
        return true;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }
}

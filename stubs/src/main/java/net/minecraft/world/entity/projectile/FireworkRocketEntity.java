// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Projectile {
    private ItemStack item = ItemStack.EMPTY;
    private boolean shotAtAngle;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, ItemStack item, double x, double y, double z, boolean shotAtAngle) {
        this(EntityTypes.FIREWORK_ROCKET, level);
        setPos(x, y, z);
        this.item = item.copy();
        this.shotAtAngle = shotAtAngle;
    }

    /** Flies for 10 ticks per flight level (plus 10), then explodes. */
    @Override
    public void tick() {
        super.tick();
        Fireworks fireworks = item.get(DataComponents.FIREWORKS);
        // No random extra of up to 11 ticks, as the game adds.
        int lifetime = 10 * (1 + (fireworks == null ? 0 : fireworks.flightDuration()));
        if (tickCount >= lifetime && level() instanceof ServerLevel level) explode(level, fireworks);
    }

    /** With stars, every living entity within 5 blocks takes 5 + 2 per star from the rocket. */
    private void explode(ServerLevel level, Fireworks fireworks) {
        if (fireworks != null && !fireworks.explosions().isEmpty()) {
            float damage = 5 + 2 * fireworks.explosions().size();
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(5))) {
                // Full damage at any distance; the game scales it down with distance and skips
                // targets behind blocks.
                if (target.distanceToSqr(this) <= 25) target.hurtServer(level, level.damageSources().fireworks(this, getOwner()), damage);
            }
        }
        discard();
    }
}

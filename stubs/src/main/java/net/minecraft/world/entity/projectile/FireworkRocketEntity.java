// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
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
}

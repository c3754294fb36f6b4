// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server.permissions;

/** The permissions of a command permission level (0 for players, 4 for the console). */
public record LevelBasedPermissionSet(PermissionLevel level) implements PermissionSet {
    public static LevelBasedPermissionSet forLevel(PermissionLevel level) {
        return new LevelBasedPermissionSet(level);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        return permission instanceof Permission.HasCommandLevel(PermissionLevel required)
                && level.isEqualOrHigherThan(required);
    }
}

// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server.permissions;

public enum PermissionLevel {
    ALL(0), MODERATORS(1), GAMEMASTERS(2), ADMINS(3), OWNERS(4);

    private final int id;

    PermissionLevel(int id) {
        this.id = id;
    }

    public boolean isEqualOrHigherThan(PermissionLevel other) {
        return id >= other.id;
    }
}

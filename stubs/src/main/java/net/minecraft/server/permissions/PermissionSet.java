// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);
}

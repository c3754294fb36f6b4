// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server.permissions;

public interface Permission {
    /** Granted to sources whose command permission level is at least the given one. */
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}

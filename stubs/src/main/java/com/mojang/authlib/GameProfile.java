// Stand-in of Mojang authlib for Obvifen's build: only what the mod calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}

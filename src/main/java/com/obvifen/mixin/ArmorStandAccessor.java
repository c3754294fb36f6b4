/*
 * Exposes ArmorStand's setMarker through a Mixin invoker, so code can cast an armor stand to this
 * interface to toggle marker mode.
 */
package com.obvifen.mixin;

import net.minecraft.world.entity.decoration.ArmorStand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ArmorStand.class)
public interface ArmorStandAccessor {

    @Invoker("setMarker")
    void obvifenSetMarker(boolean marker);
}

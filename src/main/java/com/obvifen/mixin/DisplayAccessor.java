/*
 * Mixin invoker interface that lets code cast a display entity to this type and call its billboard
 * and view-range setters directly.
 */
package com.obvifen.mixin;

import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.class)
public interface DisplayAccessor {

    @Invoker("setBillboardConstraints")
    void obvifenSetBillboard(Display.BillboardConstraints billboard);

    @Invoker("setViewRange")
    void obvifenSetViewRange(float viewRange);
}

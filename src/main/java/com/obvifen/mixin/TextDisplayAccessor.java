/*
 * Mixin invoker interface exposing TextDisplay's text, flag byte, line width and background colour
 * setters, so code holding a text display can cast it here and set them directly.
 */
package com.obvifen.mixin;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.TextDisplay.class)
public interface TextDisplayAccessor {

    @Invoker("setText")
    void obvifenSetText(Component text);

    @Invoker("setFlags")
    void obvifenSetFlags(byte flags);

    @Invoker("setLineWidth")
    void obvifenSetLineWidth(int lineWidth);

    @Invoker("setBackgroundColor")
    void obvifenSetBackgroundColor(int backgroundColor);
}

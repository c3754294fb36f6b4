/*
 * Spawns a floating text display entity at a position, tags it with TAG, and configures its text,
 * flags, background, centered billboard and view range through mixin accessor interfaces before
 * adding it to the level. The other helpers replace the text of an existing display, or discard a
 * hologram that is still present.
 */
package com.obvifen.util;

import com.obvifen.mixin.DisplayAccessor;
import com.obvifen.mixin.TextDisplayAccessor;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.Vec3;

/**
 * Holograms: a {@code TextDisplay} entity showing floating text, billboarded towards the viewer.
 */
public final class Hologram {
    /** Tag that marks Obvifen holograms. */
    public static final String TAG = "obvifen_hologram";

    private Hologram() {}

    public static Display.TextDisplay spawn(ServerLevel level, Vec3 pos, Component text) {
        // create can return null. In that case the caller gets null and nothing is added to the
        // level.
        Display.TextDisplay display = EntityTypes.TEXT_DISPLAY.create(level, EntitySpawnReason.COMMAND);
        if (display == null) {
            return null;
        }
        // The position is set with zero yaw and pitch before the entity is added, so it spawns
        // directly at pos.
        display.snapTo(pos.x, pos.y, pos.z, 0f, 0f);
        // The tag lets other code recognise these entities later by TAG rather than by type alone.
        display.addTag(TAG);

        // These casts work only because mixins implement the accessor interfaces on the display
        // classes.
        TextDisplayAccessor textAccessor = (TextDisplayAccessor) display;
        textAccessor.obvifenSetText(text);
        // Shadow and see-through flags.
        textAccessor.obvifenSetFlags((byte) 3);
        textAccessor.obvifenSetBackgroundColor(0x40000000);

        DisplayAccessor displayAccessor = (DisplayAccessor) display;
        displayAccessor.obvifenSetBillboard(Display.BillboardConstraints.CENTER);
        displayAccessor.obvifenSetViewRange(0.6f);

        // Every setting above is applied before the entity joins the level, so it enters the world
        // already configured.
        level.addFreshEntity(display);
        return display;
    }

    /**
     * This goes through the same accessor and works on any TextDisplay, tagged or not.
     */
    public static void setText(Display.TextDisplay display, Component text) {
        ((TextDisplayAccessor) display).obvifenSetText(text);
    }

    public static void remove(Entity hologram) {
        // Null and already-removed entities are ignored, so calling this twice on the same
        // hologram is harmless.
        if (hologram != null && !hologram.isRemoved()) {
            hologram.discard();
        }
    }
}

// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item.equipment;

/** Marker type for the keys of equipment assets (armour textures). */
public interface EquipmentAsset {
}

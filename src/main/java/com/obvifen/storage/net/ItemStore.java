package com.obvifen.storage.net;

import java.util.function.ObjLongConsumer;

import net.minecraft.world.item.ItemStackTemplate;

/**
 * Anbindung einer Item-Quelle an das Lagersystem (Laufwerk-Zelle, Lagerbus).
 * Das Netzwerk aggregiert alle Speicher zu einem virtuellen Bestand.
 */
public interface ItemStore {
    /** Durchläuft den gecachten Bestand. */
    void forEach(ObjLongConsumer<ItemStackTemplate> action);

    /**
     * Counts come from each store's cache; both shown stores answer 0 for unknown keys.
     */
    long count(ItemStackTemplate key);

    /** @return tatsächlich eingelagerte Menge ({@code simulate}: ohne Wirkung) */
    long insert(ItemStackTemplate key, long amount, boolean simulate);

    /**
     * Returns the amount actually taken, never more than amount; simulate leaves the store
     * unchanged.
     */
    long extract(ItemStackTemplate key, long amount, boolean simulate);

    /** Einlagerungs-Rang: höher = wird bevorzugt befüllt. */
    default int priority() {
        // Stores of equal priority form one group during network insertion.
        return 0;
    }

    /** Ob dieser Speicher den Typ aufnimmt. */
    default boolean accepts(ItemStackTemplate key) {
        return true;
    }
}

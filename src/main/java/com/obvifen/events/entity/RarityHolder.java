/*
 * Lets code set and read the Rarity of an event mob without knowing its class.
 */
package com.obvifen.events.entity;

import com.obvifen.events.Rarity;

/** Моб-ивент с редкостью. */
public interface RarityHolder {
    void setRarity(Rarity rarity);

    Rarity rarity();
}

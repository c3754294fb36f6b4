package com.obvifen.events;

import net.minecraft.ChatFormatting;
import net.minecraft.world.BossEvent;

/** Редкость ивента: определяет цвет надписи, цвет полоски и запас здоровья. */
public enum Rarity {
    /**
     * Mobs store these by ordinal, so reordering or inserting constants changes saved and synced
     * rarities. healthFactor scales base HP: a base of 20 becomes 28 for RARE and 50 for
     * LEGENDARY.
     */
    COMMON("\u26AA", "ОБЫЧНОЕ", ChatFormatting.WHITE, BossEvent.BossBarColor.WHITE, 1.0),
    RARE("\uD83D\uDD35", "РЕДКОЕ", ChatFormatting.AQUA, BossEvent.BossBarColor.BLUE, 1.4),
    EPIC("\uD83D\uDFE3", "ЭПИЧЕСКОЕ", ChatFormatting.LIGHT_PURPLE, BossEvent.BossBarColor.PURPLE, 1.9),
    LEGENDARY("\u2B50", "ЛЕГЕНДАРНОЕ", ChatFormatting.GOLD, BossEvent.BossBarColor.YELLOW, 2.5);

    public final String icon;
    public final String title;
    public final ChatFormatting color;
    public final BossEvent.BossBarColor barColor;

    /** Множитель количества здоровья относительно базового HP ивента. */
    public final double healthFactor;

    Rarity(String icon, String title, ChatFormatting color, BossEvent.BossBarColor barColor, double healthFactor) {
        this.icon = icon;
        this.title = title;
        this.color = color;
        this.barColor = barColor;
        this.healthFactor = healthFactor;
    }

    /** Надпись над целью: «цвет иконка ЗАГОЛОВОК иконка». */
    public String legacyLabel() {
        return color + icon + " " + title + " " + icon;
    }

    /** Цветное название редкости без иконок. */
    public String legacyName() {
        // The leading empty string forces string concatenation that starts with the colour's
        // formatting code.
        return "" + color + title;
    }
}

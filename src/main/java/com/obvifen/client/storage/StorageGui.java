package com.obvifen.client.storage;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Общий стиль экранов хранилища: рамка со скошенными углами, светло-серые панели, «вдавленные» слоты. */
final class StorageGui {
    static final int BG = 0xFFC6C6C6;
    static final int LIGHT = 0xFFFFFFFF;
    static final int SHADOW = 0xFF555555;
    static final int OUTLINE = 0xFF000000;

    private StorageGui() {
    }

    /** Панель с чёрной рамкой со скошенными углами, светло-серым телом и выпуклой кромкой. */
    static void panel(GuiGraphicsExtractor g, int x, int y, int width, int height) {
        // Чёрная рамка со скошенными углами.
        g.fill(x + 2, y, x + width - 2, y + 1, OUTLINE);
        g.fill(x + 2, y + height - 1, x + width - 2, y + height, OUTLINE);
        g.fill(x, y + 2, x + 1, y + height - 2, OUTLINE);
        g.fill(x + width - 1, y + 2, x + width, y + height - 2, OUTLINE);
        // Single outline pixels one step in from each corner close the cut diagonal. The straight
        // edges start 2 px away from the corners.
        g.fill(x + 1, y + 1, x + 2, y + 2, OUTLINE);
        g.fill(x + width - 2, y + 1, x + width - 1, y + 2, OUTLINE);
        g.fill(x + 1, y + height - 2, x + 2, y + height - 1, OUTLINE);
        g.fill(x + width - 2, y + height - 2, x + width - 1, y + height - 1, OUTLINE);
        // Тело и 3D-кант.
        g.fill(x + 1, y + 2, x + width - 1, y + height - 2, BG);
        // Two overlapping rectangles fill the body without covering the cut corners.
        g.fill(x + 2, y + 1, x + width - 2, y + height - 1, BG);
        // A 2 px light band runs along the top and left and a 2 px shadow along the bottom and
        // right; the last fill brings the grey centre back, leaving only the bevel.
        g.fill(x + 2, y + 2, x + width - 3, y + 4, LIGHT);
        g.fill(x + 2, y + 2, x + 4, y + height - 3, LIGHT);
        g.fill(x + 3, y + height - 4, x + width - 2, y + height - 2, SHADOW);
        g.fill(x + width - 4, y + 3, x + width - 2, y + height - 2, SHADOW);
        g.fill(x + 4, y + 4, x + width - 4, y + height - 4, BG);
    }

    /** 18×18 «вдавленный» слот для предмета с углублённой внутренностью. */
    static void slot(GuiGraphicsExtractor g, int x, int y) {
        // The dark top-left, the white bottom-right and the 16×16 interior start at (x, y), which
        // is where the item icon goes.
        g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
        g.fill(x, y, x + 17, y + 17, LIGHT);
        g.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    /** Вдавленная ячейка произвольного размера (x, y — внутренний угол). */
    static void inset(GuiGraphicsExtractor g, int x, int y, int w, int h, int interior) {
        // This uses the same edge scheme as slot; x and y are the inner corner, and the edge goes
        // 1 px beyond on each side.
        g.fill(x - 1, y - 1, x + w, y + h, 0xFF373737);
        g.fill(x, y, x + w + 1, y + h + 1, LIGHT);
        g.fill(x, y, x + w, y + h, interior);
    }

    /** 1234 → «1.2K», 1600000 → «1.6M» — компактный счётчик для ячеек терминала. */
    static String shortCount(long count) {
        // Counts under 1000, and negative counts too, are shown as they are.
        if (count < 1000L) {
            return Long.toString(count);
        }
        if (count < 10_000L) {
            // Locale.ROOT keeps '.' as the decimal separator.
            return String.format(Locale.ROOT, "%.1fK", count / 1000.0);
        }
        if (count < 1_000_000L) {
            // This branch truncates instead of rounding: 12345 → "12K", 25_000_000 → "25M".
            return count / 1000L + "K";
        }
        if (count < 10_000_000L) {
            return String.format(Locale.ROOT, "%.1fM", count / 1_000_000.0);
        }
        return count / 1_000_000L + "M";
    }
}

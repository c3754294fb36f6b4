package com.obvifen.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Legacy colour codes ({@code &} or {@code §}) and {@code %key%} placeholders to components.
 */
public final class Text {

    private Text() {}

    /**
     * Placeholders first, then colour codes. The root is unstyled, so text appended after it does
     * not take on its colours.
     */
    public static MutableComponent of(String legacy, String... replacements) {
        String text = replace(legacy, replacements);
        MutableComponent root = Component.empty();
        ChatFormatting color = null;
        List<ChatFormatting> formats = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c == '&' || c == '§') && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(i + 1));
                ChatFormatting format = ChatFormatting.getByCode(code);
                if (format != null) {
                    append(root, segment, color, formats);
                    if (code == 'r') {
                        color = null;
                        formats.clear();
                    } else if (code >= 'k' && code <= 'o') {
                        formats.add(format);
                    } else {
                        // A colour ends bold, italic etc., as in the game's legacy text.
                        color = format;
                        formats.clear();
                    }
                    i++;
                    continue;
                }
            }
            segment.append(c);
        }
        append(root, segment, color, formats);
        return root;
    }

    /** Each line parsed on its own, joined by newlines. */
    public static Component multiline(List<String> lines) {
        MutableComponent root = Component.empty();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                root.append(Component.literal("\n"));
            }
            root.append(of(lines.get(i)));
        }
        return root;
    }

    /** Replaces {@code key, value} pairs; a missing trailing value is ignored. Null reads as "". */
    public static String replace(String text, String... pairs) {
        String result = text == null ? "" : text;
        if (pairs == null) {
            return result;
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i] == null || pairs[i].isEmpty()) {
                continue;
            }
            result = result.replace(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return result;
    }

    private static void append(MutableComponent root, StringBuilder segment, ChatFormatting color,
                               List<ChatFormatting> formats) {
        if (segment.isEmpty()) {
            return;
        }
        MutableComponent part = Component.literal(segment.toString());
        if (color != null) {
            part = part.withStyle(color);
        }
        for (ChatFormatting format : formats) {
            part = part.withStyle(format);
        }
        root.append(part);
        segment.setLength(0);
    }
}

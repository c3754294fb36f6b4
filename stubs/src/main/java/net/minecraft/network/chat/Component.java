// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

public interface Component {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    /** The plain text: literal text, or a translation key (with its arguments) since no language is loaded. */
    default String getString() {
        StringBuilder out = new StringBuilder(contentsText(getContents()));
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    default FormattedCharSequence getVisualOrderText() {
        // Code points are emitted in stored order with running positions and no bidirectional
        // reordering, which the game's client applies to right-to-left text.
        return sink -> visit(this, Style.EMPTY, sink, new int[1]);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return new MutableComponent(PlainTextContents.EMPTY);
    }

    private static String contentsText(ComponentContents contents) {
        if (contents instanceof PlainTextContents plain) return plain.text();
        if (contents instanceof TranslatableContents translatable) {
            if (translatable.getArgs().length == 0) return translatable.getKey();
            // For translatable("a.b", 3) this gives a.b[3], whereas the game, lacking a
            // translation, shows just a.b and drops the arguments.
            StringJoiner joined = new StringJoiner(", ", translatable.getKey() + "[", "]");
            for (Object arg : translatable.getArgs()) {
                joined.add(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            }
            return joined.toString();
        }
        return "";
    }

    private static boolean visit(Component component, Style parent, FormattedCharSink sink, int[] position) {
        Style style = component.getStyle().applyTo(parent);
        String text = contentsText(component.getContents());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!sink.accept(position[0]++, style, codePoint)) return false;
            i += Character.charCount(codePoint);
        }
        for (Component sibling : new ArrayList<>(component.getSiblings())) {
            if (!visit(sibling, style, sink, position)) return false;
        }
        return true;
    }
}

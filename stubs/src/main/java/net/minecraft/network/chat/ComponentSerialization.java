// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * The saved form of a component: {"text"} or {"translate", "with" (as strings)}, the style keys
 * (color as a format name or #RRGGBB, bold, italic, underlined, strikethrough, obfuscated; only
 * true is written) and "extra" for the siblings.
 */
public final class ComponentSerialization {
    private static final Codec<TextColor> COLOR = Codec.STRING.xmap(
            name -> name.startsWith("#") ? TextColor.fromRgb(Integer.parseInt(name.substring(1), 16))
                    : TextColor.fromLegacyFormat(ChatFormatting.valueOf(name.toUpperCase(Locale.ROOT))),
            ComponentSerialization::colorName);

    /**
     * Only color and the five flags survive; Minecraft's style also carries font, insertion, click
     * and hover events, and an explicit false flag is read back here as unset.
     */
    private static final MapCodec<Style> STYLE = RecordCodecBuilder.mapCodec(instance -> RecordCodecBuilder.build(
            List.<RecordCodecBuilder<Style, ?>>of(
                    COLOR.optionalFieldOf("color").forGetter(style -> Optional.ofNullable(style.getColor())),
                    flag("bold", Style::isBold), flag("italic", Style::isItalic),
                    flag("underlined", Style::isUnderlined), flag("strikethrough", Style::isStrikethrough),
                    flag("obfuscated", Style::isObfuscated)),
            v -> Style.EMPTY.withColor(((Optional<TextColor>) v[0]).orElse(null))
                    .withBold(on(v[1])).withItalic(on(v[2])).withUnderlined(on(v[3]))
                    .withStrikethrough(on(v[4])).withObfuscated(on(v[5]))));

    /** CODEC itself, looked up when used, for the siblings. */
    private static final Codec<Component> SELF = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component input) {
            return CODEC.encodeStart(ops, input);
        }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            return CODEC.parse(ops, input);
        }
    };

    /**
     * Unlike Minecraft's codec, this one takes no bare string or list shorthand and knows only
     * text and translate contents, with arguments saved as plain strings.
     */
    public static final Codec<Component> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("text").forGetter(c -> c.getContents() instanceof PlainTextContents p
                    ? Optional.of(p.text()) : Optional.empty()),
            Codec.STRING.optionalFieldOf("translate").forGetter(c -> c.getContents() instanceof TranslatableContents t
                    ? Optional.of(t.getKey()) : Optional.empty()),
            Codec.STRING.listOf().optionalFieldOf("with", List.of()).forGetter(ComponentSerialization::args),
            STYLE.forGetter(Component::getStyle),
            SELF.listOf().optionalFieldOf("extra", List.of()).forGetter(Component::getSiblings)
    ).apply(instance, (text, translate, with, style, extra) -> {
        MutableComponent component = translate.isPresent()
                ? Component.translatable(translate.get(), with.toArray())
                : Component.literal(text.orElse(""));
        extra.forEach(component::append);
        return component.setStyle(style);
    }));

    private static RecordCodecBuilder<Style, Boolean> flag(String name, java.util.function.Predicate<Style> getter) {
        return Codec.BOOL.optionalFieldOf(name, false).forGetter(getter::test);
    }

    private static Boolean on(Object value) {
        return (Boolean) value ? Boolean.TRUE : null;
    }

    private static String colorName(TextColor color) {
        for (ChatFormatting format : ChatFormatting.values()) {
            if (format.isColor() && format.getColor() == color.getValue()) return format.name().toLowerCase(Locale.ROOT);
        }
        return color.toString();
    }

    private static List<String> args(Component component) {
        List<String> args = new ArrayList<>();
        if (component.getContents() instanceof TranslatableContents t) {
            for (Object arg : t.getArgs()) args.add(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return args;
    }
}

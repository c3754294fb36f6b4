// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A one-line text field; its value is set directly or shortened with backspace. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    @Override
    protected void onClick(MouseButtonEvent event, boolean doubleClick) {
        setFocused(true);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused()) {
            return false;
        }
        // Only Backspace is handled, and it always drops the last character, while Minecraft's
        // field deletes at a cursor and also handles selection, cursor movement and clipboard
        // keys.
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    /** A focused field appends the typed character while it has room. */
    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || value.length() >= maxLength) {
            return false;
        }
        // The code point is appended at the end without a filter, while Minecraft inserts it at
        // the cursor and drops characters that chat does not allow.
        value += Character.toString(event.codepoint());
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            g.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
            g.fill(x, y, x + width, y + height, 0xFF000000);
        }
        int textX = bordered ? x + 4 : x;
        int textY = bordered ? y + (height - 8) / 2 : y;
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.text(font, hint, textX, textY, textColor, false);
        } else {
            g.text(font, value, textX, textY, textColor, true);
        }
    }
}

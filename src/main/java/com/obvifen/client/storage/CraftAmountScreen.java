/*
 * Asks how many of one item to autocraft from a terminal. The player types a number or presses +1,
 * +10 or +64. value() reads the box leniently, and start() sends a CRAFT action carrying the
 * menu's container id, the item template and that amount, then returns to the parent screen. Enter
 * does the same as the start button. Cancel and close go back to the parent without sending
 * anything, and the game is not paused while this screen is open.
 */
package com.obvifen.client.storage;

import com.obvifen.storage.menu.StoragePayloads;
import com.obvifen.storage.menu.TerminalMenu;

import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStackTemplate;

import org.lwjgl.glfw.GLFW;

/** Количество автокрафта: +1/+10/+64 и ввод числа. Отмена — к родительскому экрану. */
public class CraftAmountScreen extends Screen {
    /**
     * Panel size. The centred origin is recomputed from the current screen size in init and in
     * both extract methods.
     */
    private static final int W = 176;
    private static final int H = 92;

    private final Screen parent;
    private final TerminalMenu menu;
    private final ItemStackTemplate key;
    private EditBox amount;

    public CraftAmountScreen(Screen parent, TerminalMenu menu, ItemStackTemplate key) {
        super(Component.translatable("gui.obvifen.craft_amount"));
        this.parent = parent;
        this.menu = menu;
        this.key = key;
    }

    @Override
    protected void init() {
        int x = (this.width - W) / 2;
        int y = (this.height - H) / 2;

        this.amount = new EditBox(this.font, x + 40, y + 26, 96, 14, Component.translatable("gui.obvifen.craft_amount"));
        this.amount.setValue("1");
        // Seven characters cap typed input at 9999999, well within a long.
        this.amount.setMaxLength(7);
        this.addRenderableWidget(this.amount);
        this.setInitialFocus(this.amount);

        int[] steps = {1, 10, 64};
        for (int i = 0; i < 3; i++) {
            // d is captured once per iteration, so each button adds its own step. Buttons sit 54
            // pixels apart.
            int d = steps[i];
            this.addRenderableWidget(Button.builder(Component.literal("+" + d),
                            b -> add(d))
                    .bounds(x + 8 + i * 54, y + 46, 50, 16).build());
        }
        this.addRenderableWidget(Button.builder(Component.translatable("gui.obvifen.craft_start"), b -> start())
                .bounds(x + 8, y + 68, 78, 16).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> this.onClose())
                .bounds(x + 90, y + 68, 78, 16).build());
    }

    /**
     * Non-digits are stripped before parsing, so "12a3" gives 123. An empty result throws and
     * falls back to 1, and "0" is raised to 1 by Math.max.
     */
    private long value() {
        try {
            return Math.max(1, Long.parseLong(this.amount.getValue().replaceAll("[^0-9]", "")));
        } catch (NumberFormatException ex) {
            return 1;
        }
    }

    private void add(int d) {
        // An empty box counts as 0, so +10 gives 10. Otherwise v=1 with d=10 gives 10, v=1 with
        // d=1 gives 2, and v=10 with d=64 gives 74.
        long v = this.amount.getValue().isEmpty() ? 0 : value();
        // Начальная «1» заменяется шагом, а не складывается с ним.
        this.amount.setValue(Long.toString(v == 1 && d > 1 ? d : v + d));
    }

    private void start() {
        // The craft action sends the key and the amount; value() never sends less than 1.
        ClientPlayNetworking.send(new StoragePayloads.Action(this.menu.containerId,
                StoragePayloads.CRAFT, Optional.of(this.key), value()));
        // This returns to the terminal screen, not to the game.
        this.onClose();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Both Enter keys start the craft. Returning true stops the key from also reaching the
        // focused edit box.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            start();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Cancel, start() and the default close path all end here, so the terminal screen is
        // restored each time.
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        int x = (this.width - W) / 2;
        int y = (this.height - H) / 2;
        StorageGui.panel(g, x, y, W, H);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        int x = (this.width - W) / 2;
        int y = (this.height - H) / 2;
        // A fresh stack is created from the template each frame for the icon and again for its
        // name.
        g.item(this.key.create(), x + 10, y + 7);
        g.text(this.font, this.key.create().getHoverName(), x + 30, y + 11, 0xFF404040, false);
        // The "x" label sits just left of the amount box, which starts at x + 40.
        g.text(this.font, "x", x + 30, y + 29, 0xFF404040, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

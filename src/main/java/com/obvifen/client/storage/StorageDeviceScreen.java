/*
 * One container screen serves the drive, storage bus and interface devices, drawn in the common
 * storage panel style. Only the storage bus gets four priority buttons, and extractLabels adds a
 * hint or the bus's priority and filter labels depending on menu.device(). Button presses reach
 * the server as inventory button ids through the game mode. The screen keeps no state of its own
 * beyond the menu.
 */
package com.obvifen.client.storage;

import com.obvifen.storage.block.StorageDevice;
import com.obvifen.storage.menu.StorageDeviceMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Общий экран устройства хранилища: подсказки для Drive и Interface, приоритет и фильтр для Bus. */
public class StorageDeviceScreen extends AbstractContainerScreen<StorageDeviceMenu> {

    public StorageDeviceScreen(StorageDeviceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, StorageDeviceMenu.HEIGHT);
        // The height comes from StorageDeviceMenu.HEIGHT, and the inventory label is moved to y 73
        // to match it.
        this.inventoryLabelY = 73;
    }

    @Override
    protected void init() {
        super.init();
        if (menu.device() == StorageDevice.STORAGE_BUS) {
            // Кнопки шлют серверу только свой индекс (0..3).
            String[] labels = {"-10", "-1", "+1", "+10"};
            for (int i = 0; i < 4; i++) {
                // The loop index is copied so the lambda can capture it.
                final int id = i;
                // i < 2 puts buttons at x 6 and 32, and the others at x 120 and 146, giving a pair
                // on each side.
                this.addRenderableWidget(Button.builder(Component.literal(labels[i]),
                                b -> this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id))
                        .bounds(this.leftPos + (i < 2 ? 6 + i * 26 : 120 + (i - 2) * 26), this.topPos + 54, 24, 14)
                        .build());
            }
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        StorageGui.panel(g, this.leftPos, this.topPos, this.imageWidth, this.imageHeight);
        // Slot coordinates are relative to the panel, so leftPos and topPos are added to draw each
        // recessed slot under its slot.
        for (Slot s : menu.slots) {
            StorageGui.slot(g, this.leftPos + s.x, this.topPos + s.y);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFF404040, false);
        g.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF404040, false);
        // Device labels use panel-relative coordinates, like the title and inventory labels above.
        switch (menu.device()) {
            case DRIVE -> g.text(this.font, Component.translatable("gui.obvifen.drive_hint"),
                    8, 64, 0xFF606060, false);
            case STORAGE_BUS -> {
                // The priority is read from the menu every frame, so the label follows whatever
                // value the menu currently holds.
                g.text(this.font, Component.translatable("gui.obvifen.priority", menu.priority()),
                        8, 20, 0xFF404040, false);
                g.text(this.font, Component.translatable("gui.obvifen.filter"),
                        122, 20, 0xFF606060, false);
            }
            case INTERFACE -> g.text(this.font, Component.translatable("gui.obvifen.interface_hint"),
                    122, 20, 0xFF606060, false);
            // Any other device gets only the two standard labels.
            default -> {
            }
        }
    }
}

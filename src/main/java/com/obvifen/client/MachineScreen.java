/*
 * Draws the container screen for every industrial machine kind from the values synced into a
 * MachineMenu. The constructor sizes the screen and picks a texture per kind, and init adds a mode
 * button only for the metal former. extractBackground draws the texture and then kind-specific
 * bars, and extractLabels draws text through a matching if-chain on the kind. Both chains read the
 * same menu getters (energy, capacity, progress, progressMax, extra, extra2), whose meaning
 * depends on the kind: progress is a step-up flag for transformers and hundredths of output for
 * ambient generators. Four static predicates define the kind groups that both chains use.
 */
package com.obvifen.client;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.blockentity.NuclearReactorBlockEntity;
import com.obvifen.industrial.blockentity.OreWashingBlockEntity;
import com.obvifen.industrial.menu.MachineMenu;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * Shared screen for all machine kinds. The texture, bars and labels are chosen by the menu's
 * machine kind; the nuclear reactor hides the inventory label.
 */
public class MachineScreen extends AbstractContainerScreen<MachineMenu> {

    /**
     * Per-kind background, resolved once as textures/gui/container/<kind id>.png in the obvifen
     * namespace.
     */
    private final Identifier texture;

    /**
     * Set only for the metal former; stays null for every other kind, which extractBackground uses
     * to skip the label refresh.
     */
    private Button modeButton;

    public MachineScreen(MachineMenu menu, Inventory inventory, Component title) {
        // The width is fixed at 176; only the height varies with the kind, so layouts below are
        // written against a 176-wide image.
        super(menu, inventory, title, 176, menu.kind().guiHeight());
        this.texture = Identifier.fromNamespaceAndPath(
                "obvifen", "textures/gui/container/" + menu.kind().id + ".png");
        // For the reactor the inventory label is pushed to y 10000, far outside the image, so it
        // never shows; other kinds place it 94 pixels above the bottom edge.
        inventoryLabelY = menu.kind() == MachineKind.NUCLEAR_REACTOR ? 10000 : imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        if (menu.kind() == MachineKind.METAL_FORMER) {
            // Centres the image on screen; the same origin is recomputed in extractBackground so
            // the button lines up with the texture.
            int x = (width - imageWidth) / 2;
            int y = (height - imageHeight) / 2;
            // The click only asks the game mode to send inventory-button id 0 for this container;
            // the button's text is refreshed each frame from menu.extra() rather than changed
            // here.
            modeButton = addRenderableWidget(Button.builder(modeName(),
                    b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0))
                    .bounds(x + 6, y + 34, 46, 18)
                    .build());
        }
    }

    private Component modeName() {
        // Maps the synced mode number to a translation key: 1 is cutting, 2 is extruding, and 0 or
        // any other value falls back to rolling.
        String k = switch (menu.extra()) {
            case 1 -> "cutting";
            case 2 -> "extruding";
            default -> "rolling";
        };
        return Component.translatable("gui.obvifen.metal_former." + k);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Refreshing the label every frame keeps it in step with the mode after the server answers
        // a click.
        if (modeButton != null) modeButton.setMessage(modeName());
        super.extractBackground(g, mouseX, mouseY, partialTick);
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, imageWidth, imageHeight, 256, 256);

        // A capacity of zero or less yields an empty bar instead of a division by zero; for
        // example 500 of 2000 EU gives 0.25.
        float fill = menu.capacity() <= 0 ? 0f : (float) menu.energy() / menu.capacity();
        MachineKind kind = menu.kind();
        if (kind == MachineKind.GENERATOR) {
            // Burn flame.
            if (menu.progress() > 0 && menu.progressMax() > 0) {
                // The 14f literal keeps the division in float. Once progress is positive the flame
                // is at least 1 pixel, and it grows upward: for progress 50 of 200, 3.5 rounds to
                // h = 4, drawn from y+47 using texture rows 10 to 13.
                int h = Math.max(1, Math.round(14f * menu.progress() / menu.progressMax()));
                g.blit(RenderPipelines.GUI_TEXTURED, texture, x + 57, y + 37 + 14 - h,
                        176, 14 - h, 14, h, 256, 256);
            }
            chargeBar(g, x, y, fill);
        } else if (isStorage(kind)) {
            chargeBar(g, x, y, fill);
        } else if (isTransformer(kind)) {
            // no bars — numbers only
        } else if (kind == MachineKind.GEOTHERMAL_GENERATOR) {
            // A 52-pixel column scaled by progress over progressMax, zero when the maximum is not
            // positive; 500 of 1000 gives h = 26, filling from y+43 down to y+69.
            int h = menu.progressMax() <= 0 ? 0
                    : Math.round(52f * menu.progress() / menu.progressMax());
            if (h > 0) {
                g.fill(x + 81, y + 17 + 52 - h, x + 97, y + 17 + 52, 0xFFD8520E);
                // A one-pixel line in a second colour marks the top of the column.
                g.fill(x + 81, y + 17 + 52 - h, x + 97, y + 17 + 52 - h + 1, 0xFFFFB040);
            }
        } else if (isAmbient(kind) || hasStatusLine(kind)) {
            // no bars — numbers / slot state only
        } else if (kind == MachineKind.NUCLEAR_REACTOR) {
            int cols = menu.reactorColumns();
            // Columns from cols up to the 162-pixel grid width get a translucent overlay; with
            // cols = 6 it covers x+115 to x+169 across the full 108-pixel height.
            if (cols < NuclearReactorBlockEntity.COLS)
                g.fill(x + 7 + cols * 18, y + 17, x + 7 + 162, y + 17 + 108, 0xB0202020);
            // progress and progressMax carry heat here; a non-positive maximum reads as zero heat.
            float heat = menu.progressMax() <= 0 ? 0f : (float) menu.progress() / menu.progressMax();
            int pw = Math.round(160f * heat);
            // The bar colour switches at heat 0.4 and 0.7; heat 0.5 gives an 80-pixel bar in the
            // middle colour.
            int hot = heat < 0.4f ? 0xFF3CB43C : heat < 0.7f ? 0xFFE0B020 : 0xFFE03020;
            if (pw > 0) g.fill(x + 8, y + 127, x + 8 + pw, y + 129, hot);
        } else if (kind == MachineKind.MASS_FABRICATOR) {
            // Dividing by at least 1 avoids a zero maximum. Unlike the processing arrow there is
            // no 1-pixel minimum, so the arrow stays hidden until the ratio reaches 1/48.
            int w = Math.round(24f * menu.progress() / Math.max(1, menu.progressMax()));
            if (w > 0) g.blit(RenderPipelines.GUI_TEXTURED, texture, x + 79, y + 34, 176, 14, w, 17, 256, 256);
        } else {
            if (kind == MachineKind.ORE_WASHING_PLANT) {
                // menu.extra() holds the water amount, scaled against the tank size to the
                // 52-pixel column.
                int wh = Math.round(52f * menu.extra() / OreWashingBlockEntity.TANK);
                if (wh > 0) g.fill(x + 9, y + 17 + 52 - wh, x + 23, y + 17 + 52, 0xFF3A6ED8);
            }
            // Processing machines show energy in the 14-pixel indicator, sampled upward from
            // texture row 44; fill 0.25 gives 3.5, which rounds to 4 pixels.
            int h = Math.round(14f * fill);
            if (h > 0) g.blit(RenderPipelines.GUI_TEXTURED, texture, x + 57, y + 37 + 14 - h,
                    176, 45 - h, 14, h, 256, 256);
            if (menu.progressMax() > 0 && menu.progress() > 0) {
                // The arrow is 24 pixels wide at full progress and at least 1 once progress
                // starts; 30 of 120 gives 6.
                int w = Math.max(1, Math.round(24f * menu.progress() / menu.progressMax()));
                g.blit(RenderPipelines.GUI_TEXTURED, texture, x + 79, y + 34, 176, 14, w, 17, 256, 256);
            }
        }
    }

    /**
     * Kinds that show an energy line and one status line instead of bars; extractLabels returns
     * early for them.
     */
    private static boolean hasStatusLine(MachineKind k) {
        return k == MachineKind.MINER || k == MachineKind.CROP_HARVESTER || k == MachineKind.TESLA_COIL
                || k == MachineKind.TELEPORTER || k == MachineKind.QUARRY
                || k == MachineKind.ELECTRIC_ENGINE || k == MachineKind.ADVANCED_ENGINE;
    }

    /**
     * Energy storage blocks, which share the generator's charge bar and energy text.
     */
    private static boolean isStorage(MachineKind k) {
        return k == MachineKind.BATBOX || k == MachineKind.CESU
                || k == MachineKind.MFE || k == MachineKind.MFSU;
    }

    private static boolean isTransformer(MachineKind k) {
        return k == MachineKind.LV_TRANSFORMER || k == MachineKind.MV_TRANSFORMER
                || k == MachineKind.HV_TRANSFORMER;
    }

    private static boolean isAmbient(MachineKind k) {
        return k == MachineKind.SOLAR_PANEL || k == MachineKind.WIND_MILL || k == MachineKind.WATER_MILL;
    }

    /**
     * A 68-pixel horizontal bar at x+81, y+41, taken from texture row 48; fill 0.25 gives 17
     * pixels.
     */
    private void chargeBar(GuiGraphicsExtractor g, int x, int y, float fill) {
        int w = Math.round(68f * fill);
        if (w > 0) g.blit(RenderPipelines.GUI_TEXTURED, texture, x + 81, y + 41,
                176, 48, w, 6, 256, 256);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        super.extractLabels(g, mouseX, mouseY);
        // Formatted once and reused by several branches, e.g. "500 / 2000 EU".
        String eu = menu.energy() + " / " + menu.capacity() + " EU";
        if (menu.kind() == MachineKind.GENERATOR || isStorage(menu.kind())) {
            // Generator and storage kinds always print the energy above their charge bar.
            g.text(font, eu, 81, 28, 0xFF404040, false);
        } else if (isTransformer(menu.kind())) {
            // Direction, hint line and stored energy.
            g.text(font, Component.translatable(menu.progress() == 1
                            ? "gui.obvifen.step_up" : "gui.obvifen.step_down"),
                    8, 24, 0xFF404040, false);
            g.text(font, Component.translatable("gui.obvifen.transformer_hint"),
                    8, 38, 0xFF707070, false);
            g.text(font, eu, 8, 52, 0xFF404040, false);
        } else if (menu.kind() == MachineKind.GEOTHERMAL_GENERATOR) {
            g.text(font, eu, 102, 20, 0xFF404040, false);
            // The lava amount comes from menu.progress().
            g.text(font, Component.translatable("gui.obvifen.lava", menu.progress()),
                    102, 32, 0xFF404040, false);
        } else if (isAmbient(menu.kind())) {
            // progress is sent in hundredths and Locale.ROOT keeps a dot as the separator, so 125
            // shows as "1.25".
            String rate = String.format(Locale.ROOT, "%.2f", menu.progress() / 100.0);
            g.text(font, Component.translatable("gui.obvifen.output", rate), 8, 22, 0xFF404040, false);
            g.text(font, eu, 8, 34, 0xFF404040, false);
        } else if (hasStatusLine(menu.kind())) {
            // Miner and crop harvester use a different layout for the energy and status lines.
            g.text(font, eu, 8, menu.kind() == MachineKind.MINER
                    || menu.kind() == MachineKind.CROP_HARVESTER ? 62 : 44, 0xFF404040, false);
            // The default case is reached only by the crop harvester, the one status-line kind without
            // its own case.
            Component info = switch (menu.kind()) {
                case MINER -> Component.translatable("gui.obvifen.miner_depth", menu.extra());
                case TESLA_COIL -> Component.translatable(menu.progress() == 1
                        ? "gui.obvifen.tesla_on" : "gui.obvifen.tesla_off");
                case QUARRY -> menu.extra2() == 1
                        ? Component.translatable("gui.obvifen.quarry_done")
                        : Component.translatable("gui.obvifen.quarry_status",
                        menu.progress(), menu.extra());
                case ELECTRIC_ENGINE, ADVANCED_ENGINE -> menu.progress() > 0
                        ? Component.translatable("gui.obvifen.engine_on", menu.progress())
                        : Component.translatable("gui.obvifen.engine_off");
                case TELEPORTER -> menu.extra() == 1
                        ? Component.translatable("gui.obvifen.teleporter_linked", menu.progress())
                        : Component.translatable("gui.obvifen.teleporter_unlinked");
                default -> Component.translatable("gui.obvifen.harvester");
            };
            // The miner and crop harvester put the status text at (98, 6); the other status kinds
            // use (8, 30).
            g.text(font, info, menu.kind() == MachineKind.MINER
                    || menu.kind() == MachineKind.CROP_HARVESTER ? 98 : 8,
                    menu.kind() == MachineKind.MINER
                            || menu.kind() == MachineKind.CROP_HARVESTER ? 6 : 30,
                    0xFF404040, false);
            // Returning here skips the water/heat line and the hover energy line below.
            return;
        } else if (menu.kind() == MachineKind.NUCLEAR_REACTOR) {
            // The status line receives heat, maximum heat and menu.extra() as format arguments.
            g.text(font, Component.translatable("gui.obvifen.reactor_status",
                    menu.progress(), menu.progressMax(), menu.extra()), 8, 130, 0xFF404040, false);
            return;
        } else if (menu.kind() == MachineKind.MASS_FABRICATOR) {
            // UU progress uses the same hundredths format as the ambient output.
            g.text(font, Component.translatable("gui.obvifen.uu_progress",
                    String.format(Locale.ROOT, "%.2f", menu.progress() / 100.0)),
                    8, 20, 0xFF404040, false);
            g.text(font, Component.translatable("gui.obvifen.amplifier", menu.extra()),
                    8, 60, 0xFF404040, false);
            return;
        }
        // Reached by every kind that did not return above: generator, storage, transformers,
        // geothermal, ambient and the processing machines.
        if (menu.kind() == MachineKind.ORE_WASHING_PLANT) {
            // Both texts draw menu.extra() at the same place, so a kind shows at most one of them.
            g.text(font, Component.translatable("gui.obvifen.water", menu.extra()), 80, 72, 0xFF404040, false);
        } else if (menu.kind() == MachineKind.THERMAL_CENTRIFUGE) {
            g.text(font, Component.translatable("gui.obvifen.heat", menu.extra()), 80, 72, 0xFF404040, false);
        }
        // Processing machines show their energy only while the charge indicator is hovered.
        if (!isAmbient(menu.kind()) && !isTransformer(menu.kind())
                && menu.kind() != MachineKind.GENERATOR && !isStorage(menu.kind())
                && menu.kind() != MachineKind.GEOTHERMAL_GENERATOR
                && isHovering(57, 37, 14, 14, mouseX, mouseY)) {
            // The hover test uses the same 14×14 area at (57, 37) as the energy indicator drawn in
            // extractBackground.
            g.text(font, eu, 8, 62, 0xFF404040, false);
        }
    }
}

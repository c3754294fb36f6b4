/*
 * Client screen for a storage terminal menu. It draws a scrollable grid, nine columns wide, of the
 * item keys the menu has received, filtered by the search text, and turns clicks on that grid into
 * action payloads or menu button clicks. `rebuild`, called on every background pass, recomputes
 * the `view` list only when the menu's client revision, the search text or the sort mode has
 * changed. The contents pass, the hover lookup and click handling all index that same list, offset
 * by the shared `scroll` row. Crafting and pattern devices add extra buttons, and a side panel
 * lists crafting jobs.
 */
package com.obvifen.client.storage;

import com.obvifen.storage.StackEntry;
import com.obvifen.storage.block.StorageDevice;
import com.obvifen.storage.menu.StoragePayloads;
import com.obvifen.storage.menu.TerminalMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.lwjgl.glfw.GLFW;

public class TerminalScreen extends AbstractContainerScreen<TerminalMenu> {
    /**
     * X offset of the scrollbar column; the sort button above it reuses the same offset.
     */
    private static final int SCROLL_X = 175;

    /**
     * Visible grid rows, fixed by the device type; this drives grid height, scrollbar size and
     * `maxScroll`.
     */
    private final int rows;
    private EditBox search;
    private Button sortButton;
    private Button modeButton;
    private boolean sortByName;
    private int scroll;
    private boolean draggingScroll;
    /**
     * Together with `builtSearch` and `builtSort`, this records the inputs the view was last built
     * from, so `rebuild` can skip work when nothing changed.
     */
    private int builtRevision = -1;
    private String builtSearch = "";
    private boolean builtSort;
    /**
     * Filtered, sorted keys; entry i is drawn at row i / 9 minus `scroll`, column i % 9.
     */
    private final List<ItemStackTemplate> view = new ArrayList<>();

    public TerminalScreen(TerminalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, TerminalMenu.WIDTH, TerminalMenu.height(menu.device()));
        this.rows = TerminalMenu.rows(menu.device());
        // The inventory label sits 11 pixels above the player inventory slots.
        this.inventoryLabelY = TerminalMenu.inventoryY(menu.device()) - 11;
    }

    @Override
    protected void init() {
        super.init();
        // The field is borderless, so the dark inset drawn in `extractBackground` at x + 80 serves
        // as its frame; its right edge at 171 stops short of the sort button at 175.
        search = new EditBox(font, leftPos + 82, topPos + 5, 89, 10,
                Component.translatable("gui.obvifen.search"));
        search.setBordered(false);
        search.setMaxLength(64);
        search.setTextColor(0xFFFFFFFF);
        search.setHint(Component.translatable("gui.obvifen.search").withStyle(ChatFormatting.DARK_GRAY));
        addRenderableWidget(search);

        // The click only flips the flag; the next `rebuild` sees `builtSort` differ and re-sorts.
        sortButton = addRenderableWidget(Button.builder(Component.literal("#"),
                b -> sortByName = !sortByName)
                .bounds(leftPos + SCROLL_X, topPos + 3, 12, 12).build());

        int craftTop = TerminalMenu.craftTop(menu.device());
        if (menu.device() == StorageDevice.CRAFTING_TERMINAL) {
            addRenderableWidget(Button.builder(Component.literal("x"),
                    b -> button(TerminalMenu.BUTTON_CLEAR_GRID))
                    .bounds(leftPos + 82, topPos + craftTop, 10, 10).build());
        } else if (menu.device() == StorageDevice.PATTERN_TERMINAL) {
            addRenderableWidget(Button.builder(Component.literal("x"),
                    b -> button(TerminalMenu.BUTTON_CLEAR_PATTERN))
                    .bounds(leftPos + 82, topPos + craftTop, 10, 10).build());
            addRenderableWidget(Button.builder(Component.literal(">"),
                    b -> button(TerminalMenu.BUTTON_ENCODE))
                    .bounds(leftPos + 120, topPos + craftTop + 18, 20, 16).build());
            // Created with an empty label because `extractBackground` sets its text and tooltip
            // every frame; for other devices it stays null.
            modeButton = addRenderableWidget(Button.builder(Component.empty(),
                    b -> button(TerminalMenu.BUTTON_TOGGLE_MODE))
                    .bounds(leftPos + 116, topPos + craftTop + 38, 28, 14).build());
        }

        // Placed outside the panel, to the right, below the jobs panel.
        addRenderableWidget(Button.builder(Component.translatable("gui.obvifen.cancel_jobs"),
                b -> button(TerminalMenu.BUTTON_CANCEL_JOBS))
                .bounds(leftPos + imageWidth + 4, topPos + imageHeight - 20, 90, 16).build());
    }

    /**
     * Sends the id through the standard container button click path, tagged with this menu's
     * container id.
     */
    private void button(int id) {
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    /**
     * A null key becomes an empty `Optional`, as used by the insert-carried action.
     */
    private void send(int action, ItemStackTemplate key, long amount) {
        ClientPlayNetworking.send(new StoragePayloads.Action(menu.containerId, action,
                Optional.ofNullable(key), amount));
    }

    private void rebuild() {
        // Lowercasing with `Locale.ROOT` and trimming make matching case-insensitive and ignore
        // surrounding spaces.
        String q = search.getValue().toLowerCase(Locale.ROOT).trim();
        if (builtRevision == menu.clientRevision && q.equals(builtSearch) && builtSort == sortByName) return;
        builtRevision = menu.clientRevision;
        builtSearch = q;
        builtSort = sortByName;
        view.clear();
        // The candidates are the stored keys plus any craftable keys that are not stored, so no
        // key appears twice.
        List<ItemStackTemplate> all = new ArrayList<>(menu.clientItems.keySet());
        for (ItemStackTemplate k : menu.clientCraftables)
            if (!menu.clientItems.containsKey(k)) all.add(k);
        for (ItemStackTemplate k : all) {
            // An empty query keeps everything; otherwise a key matches on its lowercased display
            // name or on its registered name.
            if (q.isEmpty()
                    || k.create().getHoverName().getString().toLowerCase(Locale.ROOT).contains(q)
                    || k.item().getRegisteredName().contains(q)) {
                view.add(k);
            }
        }
        Comparator<ItemStackTemplate> byName = Comparator.comparing(k -> k.create().getHoverName().getString());
        // The default sort is by descending count, using the negated count as the key, with ties
        // broken by name. For example, counts 64 and 5 become -64 and -5, so the 64 stack comes
        // first, and craftable-only keys with count 0 end up last.
        view.sort(sortByName ? byName
                : Comparator.<ItemStackTemplate>
                comparingLong(k -> -menu.clientItems.getOrDefault(k, 0L)).thenComparing(byName));
        // The view may have shrunk, so `scroll` is pulled back into the range 0 to `maxScroll`.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    private int maxScroll() {
        // Row count rounded up, minus the visible rows. For example, 100 keys with 6 rows gives 12
        // - 6 = 6, while 30 keys gives 4 - 6, which clamps to 0.
        return Math.max(0, (view.size() + 9 - 1) / 9 - rows);
    }

    private int hovered(double mx, double my) {
        int gx = (int) mx - leftPos - 8;
        int gy = (int) my - topPos - 18;
        // Returns -1 outside the grid, whose cells are 18 pixels square starting at (8, 18), the
        // same origin used for drawing.
        if (gx < 0 || gy < 0 || gx >= 9 * 18 || gy >= rows * 18) return -1;
        // For example, with `scroll` 2, gy 40 and gx 50, the row is 2 + 2 and the column is 2,
        // giving index 38.
        int i = (scroll + gy / 18) * 9 + gx / 18;
        // Empty cells in a partial last row also yield -1.
        return i < view.size() ? i : -1;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // Rebuilding here, before contents are drawn, means drawing, hovering and the next clicks
        // all see this frame's view.
        rebuild();
        sortButton.setMessage(Component.literal(sortByName ? "A" : "#"));
        if (modeButton != null) {
            modeButton.setMessage(Component.literal(menu.isProcessing() ? "Обр" : "Кр"));
            modeButton.setTooltip(Tooltip.create(Component.translatable(
                    menu.isProcessing() ? "gui.obvifen.mode_processing" : "gui.obvifen.mode_crafting")));
        }

        int x = leftPos, y = topPos;
        StorageGui.panel(g, x, y, imageWidth, imageHeight);
        // Search field
        StorageGui.inset(g, x + 80, y + 4, 92, 11, 0xFF000000);
        // Grid slots
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < 9; c++)
                StorageGui.slot(g, x + 8 + c * 18, y + 18 + r * 18);
        // Scrollbar
        int top = y + 18 - 1, h = rows * 18;
        StorageGui.inset(g, x + SCROLL_X, top + 1, 12, h - 2, 0xFF8B8B8B);
        int max = maxScroll();
        // The knob is 15 pixels tall and moves over h - 17 pixels. For example, with 6 rows (h =
        // 108), max 6 and scroll 3, the offset is 91 * 3 / 6 = 45.
        int knob = max == 0 ? 0 : (h - 17) * scroll / max;
        g.fill(x + SCROLL_X, top + 1 + knob, x + SCROLL_X + 12, top + 16 + knob,
                max == 0 ? 0xFFAAAAAA : 0xFFE0E0E0);

        // Backgrounds for the menu's active slots, then the crafting arrow
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot s = menu.slots.get(i);
            // Only active slots get a background, so deactivated slots leave no empty frames.
            if (s.isActive()) StorageGui.slot(g, x + s.x, y + s.y);
        }
        if (menu.device() != StorageDevice.TERMINAL) {
            int craftTop = TerminalMenu.craftTop(menu.device());
            // `ax` stays 0 for the pattern terminal, so the arrow is drawn only for the crafting
            // terminal.
            int ax = menu.device() == StorageDevice.CRAFTING_TERMINAL ? 90 : 0;
            if (ax > 0) {
                // A horizontal shaft, then five one-pixel columns of shrinking height that form
                // the arrowhead.
                g.fill(x + ax + 4, y + craftTop + 24, x + ax + 20, y + craftTop + 28, 0xFF8B8B8B);
                for (int i = 0; i < 5; i++)
                    g.fill(x + ax + 20 + i, y + craftTop + 21 + i, x + ax + 21 + i,
                            y + craftTop + 31 - i, 0xFF8B8B8B);
            }
        }
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractContents(g, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;

        // While offline, the grid is darkened and a centred message is shown; returning here also
        // skips the items, the hover tooltip and the jobs panel.
        if (!menu.clientOnline) {
            g.fill(x + 8, y + 18, x + 8 + 9 * 18, y + 18 + rows * 18, 0xA0000000);
            Component msg = Component.translatable("gui.obvifen.offline");
            g.text(font, msg, x + 8 + 9 * 9 - font.width(msg) / 2,
                    y + 18 + rows * 9 - 4, 0xFFFF5555, true);
            return;
        }

        // Index in `view` of the top-left visible cell.
        int first = scroll * 9;
        for (int i = 0; i < rows * 9; i++) {
            if (first + i >= view.size()) break;
            ItemStackTemplate key = view.get(first + i);
            int sx = x + 8 + (i % 9) * 18;
            int sy = y + 18 + (i / 9) * 18;
            long count = menu.clientItems.getOrDefault(key, 0L);
            g.item(key.create(), sx, sy);
            // Keys with nothing stored, which are the craftable-only ones, show a green "+"
            // instead of a count.
            String label = count > 0 ? StorageGui.shortCount(count) : "+";
            g.pose().pushMatrix();
            // At half scale the coordinates are doubled; sx * 2 + 32 is the slot's right edge, so
            // the label is right-aligned within the slot.
            g.pose().scale(0.5f, 0.5f);
            g.text(font, label, sx * 2 + 32 - font.width(label), sy * 2 + 23,
                    count > 0 ? 0xFFFFFFFF : 0xFF55FF55, true);
            g.pose().popMatrix();
        }

        int h = hovered(mouseX, mouseY);
        if (h >= 0) {
            // `hovered` already includes the scroll offset, so subtracting `first` gives back the
            // on-screen cell.
            int i = h - first;
            int sx = x + 8 + (i % 9) * 18;
            int sy = y + 18 + (i / 9) * 18;
            g.fill(sx, sy, sx + 16, sy + 16, 0x80FFFFFF);
            ItemStackTemplate key = view.get(h);
            List<FormattedCharSequence> lines = new ArrayList<>();
            for (Component c : getTooltipFromContainerItem(key.create())) lines.add(c.getVisualOrderText());
            long count = menu.clientItems.getOrDefault(key, 0L);
            // The tooltip is the item's own lines plus the stored count, and a craftable line when
            // it applies.
            lines.add(Component.translatable("gui.obvifen.stored", count).withStyle(ChatFormatting.GRAY).getVisualOrderText());
            if (menu.clientCraftables.contains(key))
                lines.add(Component.translatable("gui.obvifen.craftable").withStyle(ChatFormatting.GREEN).getVisualOrderText());
            g.setTooltipForNextFrame(lines, mouseX, mouseY);
        }

        // Crafting jobs panel
        if (!menu.clientJobs.isEmpty()) {
            int jx = x + imageWidth + 4, jy = y + 4;
            StorageGui.panel(g, jx - 4, jy - 4, 98,
                    Math.min(imageHeight - 24, 16 + menu.clientJobs.size() * 20));
            g.text(font, Component.translatable("gui.obvifen.jobs"), jx + 2, jy + 2, 0xFF404040, false);
            int row = 0;
            for (StoragePayloads.JobInfo job : menu.clientJobs) {
                int ry = jy + 14 + row * 20;
                // Rows stop once they would run past that cap.
                if (ry > y + imageHeight - 44) break;
                g.item(job.target().create(), jx, ry);
                g.text(font, job.amount() + "x " + job.percent() + "%", jx + 19, ry + 4, 0xFF404040, false);
                row++;
            }
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        int x = leftPos, y = topPos;
        // The scrollbar hit region is checked first; pressing it starts a drag and jumps straight
        // to the pointer.
        if (mx >= x + SCROLL_X && mx < x + SCROLL_X + 12 && my >= y + 18 && my < y + 18 + rows * 18) {
            draggingScroll = true;
            scrollTo(my);
            return true;
        }
        int h = hovered(mx, my);
        boolean inGrid = mx >= x + 8 && mx < x + 8 + 9 * 18
                && my >= y + 18 && my < y + 18 + rows * 18;
        // Grid clicks are consumed only while online; offline clicks fall through to the normal
        // container handling.
        if (inGrid && menu.clientOnline) {
            ItemStack carried = menu.getCarried();
            int button = event.button();
            if (!carried.isEmpty()) {
                // Deposit whole stack; right-click deposits one
                send(StoragePayloads.INSERT_CARRIED, null, button == 1 ? 1 : carried.getCount());
                return true;
            }
            // A click on an empty cell is still consumed.
            if (h < 0) return true;
            ItemStackTemplate key = view.get(h);
            long count = menu.clientItems.getOrDefault(key, 0L);
            // Crafting is chosen on a middle click, a control-click, or when nothing is stored; a
            // non-craftable key in that case does nothing.
            boolean craft = button == 2 || event.hasControlDown() || count == 0;
            if (craft) {
                if (menu.clientCraftables.contains(key))
                    minecraft.gui.setScreen(new CraftAmountScreen(this, menu, key));
                return true;
            }
            int max = StackEntry.maxStackSize(key);
            if (event.hasShiftDown()) send(StoragePayloads.EXTRACT_TO_INVENTORY, key, max);
            else send(StoragePayloads.EXTRACT, key, button == 1 ? Math.max(1, Math.min(count, max) / 2) : max);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    private void scrollTo(double my) {
        int top = topPos + 18, h = rows * 18;
        // The 7-pixel offset centres the 15-pixel knob on the pointer, and h - 15 is its travel.
        // For example, with 6 rows, my at top + 7 maps to 0, and top + 100 maps to 93 / 93 = 1.
        double t = (my - top - 7.0) / (h - 15.0);
        scroll = (int) Math.round(Math.max(0, Math.min(1, t)) * maxScroll());
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (draggingScroll) { scrollTo(event.y()); return true; }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Releasing always ends a drag, wherever the release happens.
        draggingScroll = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Any wheel movement above the grid's bottom edge scrolls one row, regardless of x; a
        // positive `sy` scrolls up.
        if (my < topPos + 18 + rows * 18) {
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(sy)));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (search.isFocused()) {
            // Escape leaves the search field
            if (event.key() == GLFW.GLFW_KEY_ESCAPE) { search.setFocused(false); return true; }
            // Consume all keys while the search field is focused
            search.keyPressed(event);
            return true;
        }
        return super.keyPressed(event);
    }
}

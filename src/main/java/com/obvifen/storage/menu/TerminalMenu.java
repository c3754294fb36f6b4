/*
 * Runs the storage network terminal screen: on the server it streams the network's item counts,
 * craftable outputs and crafting jobs to the client, and on the client it folds those packets into
 * a local view. On the server, broadcastChanges ticks the host, refreshes the crafting result and
 * sends either a full or an incremental sync, using keys the network listener collected in pending
 * since the last send. Item list actions arrive through handleAction and buttons through
 * clickMenuButton, and both act on the host's current network. A crafting terminal takes a result
 * by using up one of each grid ingredient and refilling from the network. A pattern terminal
 * treats its grid and output column as ghost slots and writes them into an encoded pattern item,
 * with data slot 0 choosing crafting or processing mode.
 */
package com.obvifen.storage.menu;

import com.obvifen.storage.Pattern;
import com.obvifen.storage.StackEntry;
import com.obvifen.storage.StorageContent;
import com.obvifen.storage.block.StorageDevice;
import com.obvifen.storage.block.TerminalBlockEntity;
import com.obvifen.storage.craft.CraftingJob;
import com.obvifen.storage.craft.CraftingService;
import com.obvifen.storage.net.StorageNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * The terminal screen. Its top area lists the network's items (and offers to craft those it can)
 * as a virtual, server driven list. A crafting terminal adds a crafting grid with a result slot
 * below the list; a pattern terminal adds a grid plus encode controls. Clicks and the grid are
 * {@linkplain StorageNetwork network} operations.
 */
public class TerminalMenu extends AbstractContainerMenu {
    public static final int WIDTH = 195;
    public static final int COLUMNS = 9;
    public static final int GRID_X = 8;
    public static final int GRID_Y = 18;

    /**
     * Button ids handled by clickMenuButton; any other id makes it return false.
     */
    public static final int BUTTON_ENCODE = 1;
    public static final int BUTTON_CLEAR_PATTERN = 2;
    public static final int BUTTON_CANCEL_JOBS = 3;
    public static final int BUTTON_CLEAR_GRID = 4;
    /** Pattern terminal: toggles between crafting and processing mode. */
    public static final int BUTTON_TOGGLE_MODE = 5;

    private final StorageDevice device;
    /** Holds the crafting/pattern grid, and the pattern terminal's pattern slots after it. */
    private final Container container;
    /**
     * Null for the client menu and for host-backed plain terminals, so the mode toggle only has an
     * effect when a block entity backs the menu.
     */
    private final TerminalBlockEntity terminal;
    /**
     * Null on the client side; broadcastChanges, handleAction, clickMenuButton and the shift-click
     * insert all do nothing without a host.
     */
    private final TerminalHost host;
    /** Slot 0 = processing mode (0 crafting, otherwise processing); server drives, synced to the client. */
    private final ContainerData data;
    /**
     * Holds the recipe output computed by updateResult; both the crafting terminal's take slot and
     * the pattern terminal's crafting-mode preview read slot 0.
     */
    private final ResultContainer result = new ResultContainer();
    private final Player player;

    /**
     * Menu slot indexes that mark where the grid, the result slot and the player inventory begin,
     * used by clicked and quickMoveStack.
     */
    private final int craftSlotStart;
    private final int resultSlot;
    private final int inventoryStart;

    /**
     * The network the listener is registered on; syncNetwork swaps it when the host reports a
     * different one.
     */
    private StorageNetwork network;
    /**
     * Starts at -1, and network starts null, so the first syncNetwork call is always a full sync.
     */
    private int lastPatternRevision = -1;
    /**
     * Keys the network reported as changed since the last incremental send; the linked set drops
     * repeats and keeps report order.
     */
    private final Set<ItemStackTemplate> pending = new LinkedHashSet<>();
    private final StorageNetwork.Listener listener = pending::add;
    /**
     * Counts server broadcasts; incremental sends happen on multiples of 4 and a jobs-only
     * heartbeat on multiples of 20.
     */
    private int ticks;
    /**
     * Copies of the grid as last used for a recipe lookup; an empty list forces updateResult to
     * recompute.
     */
    private final List<ItemStack> lastGrid = new ArrayList<>();

    /** Tracked so a change in the network's online state re-syncs the whole terminal. */
    private boolean lastOnline;

    // Client-side view built from sync packets.
    public final Map<ItemStackTemplate, Long> clientItems = new HashMap<>();
    public final Set<ItemStackTemplate> clientCraftables = new HashSet<>();
    public List<StoragePayloads.JobInfo> clientJobs = List.of();
    public boolean clientOnline;
    public int clientRevision;

    /** Client-side constructor: a local container stands in for the block entity. */
    public TerminalMenu(StorageDevice device, int id, Inventory inventory) {
        // The host is null here, so this menu only changes through applySync and the vanilla slot
        // sync.
        this(device, id, inventory, new SimpleContainer(23), null, null, new SimpleContainerData(1));
    }

    public TerminalMenu(StorageDevice device, int id, Inventory inventory, TerminalBlockEntity terminal,
                        ContainerData data) {
        // The block entity serves at once as the slot container, the terminal and the host.
        this(device, id, inventory, terminal, terminal, terminal, data);
    }

    /** Host-backed plain terminal: no block entity, no grid. */
    public TerminalMenu(int id, Inventory inventory, TerminalHost host) {
        this(StorageDevice.TERMINAL, id, inventory, new SimpleContainer(23), null, host, new SimpleContainerData(1));
    }

    private TerminalMenu(StorageDevice device, int id, Inventory inventory, Container container,
                         TerminalBlockEntity terminal, TerminalHost host, ContainerData data) {
        super(StorageContent.terminalMenu(device), id);
        this.device = device;
        this.container = container;
        this.terminal = terminal;
        this.host = host;
        this.data = data;
        this.player = inventory.player;
        // Worked example: a crafting terminal has 4 list rows, so craftTop = 18 + 4 * 18 + 6 = 96.
        int craftTop = craftTop(device);
        craftSlotStart = slots.size();

        if (device == StorageDevice.CRAFTING_TERMINAL) {
            for (int i = 0; i < 9; i++) {
                // Three columns of 18 pixels: i = 4 lands in column 1, row 1, at x 44 and y
                // craftTop + 18.
                addSlot(new Slot(container, TerminalBlockEntity.CRAFT_GRID + i, GRID_X + 18 + (i % 3) * 18, craftTop + (i / 3) * 18));
            }
            resultSlot = slots.size();
            // Sits beside the middle grid row at x 8 + 18 + 54 + 40 = 120.
            addSlot(new CraftResultSlot(result, 0, GRID_X + 18 + 3 * 18 + 40, craftTop + 18));
        } else if (device == StorageDevice.PATTERN_TERMINAL) {
            // Nine ghost input slots; clicks set them without moving items (see clicked).
            for (int i = 0; i < 9; i++) {
                addSlot(new Slot(container, TerminalBlockEntity.PATTERN_GRID + i, GRID_X + 18 + (i % 3) * 18, craftTop + (i / 3) * 18) {
                    @Override
                    public boolean mayPickup(Player player) {
                        return false;
                    }
                });
            }
            resultSlot = slots.size();
            addSlot(new Slot(result, 0, GRID_X + 18 + 3 * 18 + 18, craftTop + 18) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean mayPickup(Player player) {
                    return false;
                }

                /** Hidden in processing mode, where the output slots show instead. */
                @Override
                public boolean isActive() {
                    return !TerminalMenu.this.isProcessing();
                }
            });
            // Right side: a blank pattern to encode into, and the encoded pattern produced.
            addSlot(new Slot(container, TerminalBlockEntity.BLANK_SLOT, GRID_X + 18 + 3 * 18 + 66, craftTop) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return stack.is(StorageContent.BLANK_PATTERN);
                }
            });
            addSlot(new Slot(container, TerminalBlockEntity.ENCODED_SLOT, GRID_X + 18 + 3 * 18 + 66, craftTop + 36) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return stack.is(StorageContent.ENCODED_PATTERN);
                }
            });
            // Processing mode output column: one ghost slot per row, active only in processing mode.
            outputSlotStart = slots.size();
            for (int i = 0; i < OUTPUT_ROWS; i++) {
                addSlot(new Slot(container, TerminalBlockEntity.OUTPUT_SLOTS + i, GRID_X + 18 + 3 * 18 + 18, craftTop + i * 18) {
                    @Override
                    public boolean mayPickup(Player player) {
                        return false;
                    }

                    @Override
                    public boolean isActive() {
                        return TerminalMenu.this.isProcessing();
                    }
                });
            }
        } else {
            // Set to -1 so no slot index ever equals resultSlot on a plain terminal.
            resultSlot = -1;
        }

        inventoryStart = slots.size();
        addStandardInventorySlots(inventory, GRID_X, inventoryY(device));
        // Registers data with the menu so the server's processing flag reaches the client and
        // isProcessing agrees on both sides.
        addDataSlots(data);
    }

    /**
     * Field initializers run before the constructor body, so this -1 survives only on devices that
     * never assign outputSlotStart.
     */
    private int outputSlotStart = -1;
    private static final int OUTPUT_ROWS = 3;

    /** Whether the pattern terminal is in processing mode. */
    public boolean isProcessing() {
        return data.get(0) != 0;
    }

    public static int rows(StorageDevice device) {
        // Number of item list rows: the plain terminal gets 6, and the other terminals give up 2
        // rows to make room for the grid.
        return device == StorageDevice.TERMINAL ? 6 : 4;
    }

    /** Y of the craft grid's top row (below the item list). */
    public static int craftTop(StorageDevice device) {
        return GRID_Y + rows(device) * 18 + 6;
    }

    public static int inventoryY(StorageDevice device) {
        if (device == StorageDevice.TERMINAL) {
            // Plain terminal: 18 + 6 * 18 + 14 = 140.
            return GRID_Y + rows(device) * 18 + 14;
        }
        // Crafting or pattern terminal: 96 + 54 + 14 = 164, below the three grid rows.
        return craftTop(device) + 3 * 18 + 14;
    }

    public static int height(StorageDevice device) {
        // Adds the three inventory rows plus the hotbar, so the totals are 222 for a plain
        // terminal and 246 for the others.
        return inventoryY(device) + 58 + 18 + 6;
    }

    public StorageDevice device() {
        return device;
    }

    @Override
    public void broadcastChanges() {
        if (host != null && player instanceof ServerPlayer sp) {
            host.tickOpen(sp);
            // Recomputed before the sync, so the result slot change goes out in the same
            // super.broadcastChanges call.
            updateResult();
            syncNetwork(sp);
        }
        super.broadcastChanges();
    }

    private void syncNetwork(ServerPlayer sp) {
        ticks++;
        StorageNetwork current = host.network();
        boolean online = current.isOnline();
        // A full resend is needed when the host points at another network, the set of patterns
        // changed, or the network went online or offline.
        boolean full = current != network || current.patternRevision() != lastPatternRevision
                || online != lastOnline;
        if (current != network) {
            // Unhook the old network so its changes no longer fill pending.
            if (network != null) network.removeListener(listener);
            network = current;
            network.addListener(listener);
        }
        lastPatternRevision = network.patternRevision();
        lastOnline = online;

        List<StackEntry> entries = new ArrayList<>();
        List<ItemStackTemplate> craftables = new ArrayList<>();
        if (full) {
            // Pending keys are dropped because the full list already carries every current count.
            pending.clear();
            // A full sync resends the whole terminal: an offline network drains to an empty list and
            // no craftables, so the client clears instead of keeping whatever was last received.
            if (online) {
                network.totals().forEach((k, v) -> entries.add(new StackEntry(k, v)));
                craftables.addAll(network.patterns().keySet());
            }
        } else if (pending.isEmpty() || ticks % 4 != 0) {
            if (ticks % 20 != 0) return;
        } else {
            for (ItemStackTemplate k : pending) {
                // Sends each changed key's current count; a key that left the network arrives with
                // count 0, and the client removes it.
                entries.add(new StackEntry(k, network.count(k)));
            }
            pending.clear();
        }

        // Jobs are sent with every packet, so the client's job list is always replaced whole.
        List<StoragePayloads.JobInfo> jobs = new ArrayList<>();
        for (CraftingJob j : network.jobs()) {
            jobs.add(new StoragePayloads.JobInfo(j.target(), j.amount(), j.percent()));
        }
        ServerPlayNetworking.send(sp, new StoragePayloads.Sync(containerId, full, online, entries, craftables, jobs));
    }

    public void applySync(StoragePayloads.Sync s) {
        // A full sync rebuilds the item map from scratch and replaces the craftables. An
        // incremental sync keeps the craftables and only patches the entries it names.
        if (s.full()) {
            clientItems.clear();
            clientCraftables.clear();
            clientCraftables.addAll(s.craftables());
        }
        for (StackEntry e : s.entries()) {
            // A non-positive count removes the entry.
            if (e.count() > 0) {
                clientItems.put(e.key(), e.count());
            } else {
                clientItems.remove(e.key());
            }
        }
        clientJobs = s.jobs();
        clientOnline = s.online();
        // Increments on every applied sync, full or incremental.
        clientRevision++;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Detaches the listener so the closed menu stops collecting keys.
        if (network != null) network.removeListener(listener);
    }

    /** Handles an action on the item list: pick up, move to inventory, deposit carried, or request crafting. */
    public void handleAction(ServerPlayer sp, int action, ItemStackTemplate key, long amount) {
        StorageNetwork n = host == null ? null : host.network();
        // Every list action is ignored while the network is missing or offline.
        if (n == null || !n.isOnline()) return;
        switch (action) {
            case StoragePayloads.EXTRACT -> {
                if (key == null) return;
                ItemStack carried = getCarried();
                int max = StackEntry.maxStackSize(key);
                // Picking up only stacks onto a carried stack of the same item and components.
                if (!carried.isEmpty() && !ItemStack.isSameItemSameComponents(carried, key.create())) return;
                // Caps the request at what still fits on the cursor. Example: 40 carried with a
                // max of 64 and amount 64 gives want = 24.
                long want = Math.min(amount, max - carried.getCount());
                long got = n.extract(key, want, false);
                if (got <= 0) return;
                // got is at most want, which is at most a stack size, so the int cast keeps the
                // value.
                if (carried.isEmpty()) setCarried(StackEntry.stack(key, (int) got));
                else carried.grow((int) got);
            }
            case StoragePayloads.EXTRACT_TO_INVENTORY -> {
                if (key == null) return;
                // Takes up to one full stack regardless of the requested amount.
                long got = n.extract(key, StackEntry.maxStackSize(key), false);
                if (got <= 0) return;
                ItemStack stack = StackEntry.stack(key, (int) got);
                // Inventory.add shrinks the stack by what it stores, so what is left is put back
                // into the network.
                sp.getInventory().add(stack);
                if (!stack.isEmpty()) n.insert(key, stack.getCount(), false);
            }
            case StoragePayloads.INSERT_CARRIED -> {
                ItemStack carried = getCarried();
                if (carried.isEmpty()) return;
                // Inserts at most the carried count and shrinks the cursor only by what the
                // network accepted.
                long put = n.insert(StackEntry.key(carried), Math.min(amount, carried.getCount()), false);
                carried.shrink((int) put);
            }
            case StoragePayloads.CRAFT -> {
                // The amount is clamped to 1..1,000,000, and the request's message is shown to the
                // player.
                if (key != null) sp.sendSystemMessage(CraftingService.request(n, key, Math.max(1, Math.min(amount, 1_000_000))));
            }
            default -> {}
        }
    }

    public boolean clickMenuButton(Player player, int id) {
        // Without a host, as on the client, no button is handled here.
        if (host == null) return false;
        StorageNetwork n = host.network();
        switch (id) {
            // Returns true even when encode bails out early.
            case BUTTON_ENCODE -> encode();
            case BUTTON_CLEAR_PATTERN -> {
                // Clears the pattern grid's ghost inputs; ghost slots hold copies, so nothing is
                // returned.
                for (int i = 0; i < 9; i++) container.setItem(TerminalBlockEntity.PATTERN_GRID + i, ItemStack.EMPTY);
            }
            case BUTTON_CANCEL_JOBS -> {
                // Cancels every job on the network, not only jobs this player started.
                for (CraftingJob j : n.jobs()) j.cancel();
            }
            case BUTTON_CLEAR_GRID -> {
                for (int i = 0; i < 9; i++) {
                    ItemStack s = container.getItem(TerminalBlockEntity.CRAFT_GRID + i);
                    if (!s.isEmpty()) {
                        // Each grid stack goes to the network first, and whatever the network
                        // refuses goes back to the player.
                        long put = n.insert(StackEntry.key(s), s.getCount(), false);
                        s.shrink((int) put);
                        if (!s.isEmpty()) player.getInventory().placeItemBackInInventory(s.copy());
                        // The slot is emptied after the leftover copy has been handed on.
                        container.setItem(TerminalBlockEntity.CRAFT_GRID + i, ItemStack.EMPTY);
                    }
                }
            }
            case BUTTON_TOGGLE_MODE -> {
                if (terminal != null) terminal.toggleProcessing();
                // Forces updateResult to recompute when crafting mode comes back. Processing mode
                // emptied the result, and an unchanged grid would otherwise skip the lookup.
                lastGrid.clear();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Writes the crafting/processing grid and its result into an encoded pattern in the pattern slot. */
    private void encode() {
        if (device != StorageDevice.PATTERN_TERMINAL) return;
        boolean processing = isProcessing();
        // Processing mode takes the first filled output slot as the main output; crafting mode
        // takes the current recipe result.
        ItemStack output = processing ? firstOutput() : result.getItem(0);
        if (output.isEmpty()) return;
        ItemStack encoded = container.getItem(TerminalBlockEntity.ENCODED_SLOT);
        ItemStack blank = container.getItem(TerminalBlockEntity.BLANK_SLOT);
        boolean overwrite = encoded.is(StorageContent.ENCODED_PATTERN);
        // Re-encoding an existing encoded pattern needs no blank. Otherwise the encoded slot must
        // be empty and a blank pattern must be present.
        if (!overwrite && (!encoded.isEmpty() || !blank.is(StorageContent.BLANK_PATTERN))) return;
        List<ItemStack> inputs = new ArrayList<>();
        boolean any = false;
        for (int i = 0; i < 9; i++) {
            // All nine positions go into inputs, empty ones included, so the grid layout is kept.
            ItemStack in = container.getItem(TerminalBlockEntity.PATTERN_GRID + i);
            any |= !in.isEmpty();
            // Keep ghost inputs a single item each in crafting mode; real stacks in processing mode.
            inputs.add(processing ? in.copy() : in.copyWithCount(1));
        }
        if (!any) return;
        // Processing byproducts: every output slot past the first. Crafting patterns have none.
        List<ItemStack> byproducts = new ArrayList<>();
        if (processing) {
            boolean first = true;
            for (int i = 0; i < OUTPUT_ROWS; i++) {
                ItemStack o = container.getItem(TerminalBlockEntity.OUTPUT_SLOTS + i);
                if (!o.isEmpty()) {
                    // Example: outputs [empty, A, B] give main output A and byproducts [B].
                    if (!first) byproducts.add(o.copy());
                    first = false;
                }
            }
        }
        ItemStack pattern = new ItemStack(StorageContent.ENCODED_PATTERN);
        pattern.set(StorageContent.PATTERN, new Pattern(inputs, output.copy(), processing, byproducts));
        // A blank is used up only when a new pattern is made, not when one is overwritten.
        if (!overwrite) blank.shrink(1);
        container.setItem(TerminalBlockEntity.ENCODED_SLOT, pattern);
    }

    /** First non-empty processing output slot, used as the encoded pattern's main output. */
    private ItemStack firstOutput() {
        for (int i = 0; i < OUTPUT_ROWS; i++) {
            ItemStack o = container.getItem(TerminalBlockEntity.OUTPUT_SLOTS + i);
            if (!o.isEmpty()) return o;
        }
        return ItemStack.EMPTY;
    }

    /** The crafting grid's nine items, whichever grid this terminal has. */
    private List<ItemStack> gridItems() {
        // The pattern terminal previews recipes from its ghost grid, and the crafting terminal
        // uses its real grid.
        int start = device == StorageDevice.PATTERN_TERMINAL ? TerminalBlockEntity.PATTERN_GRID : TerminalBlockEntity.CRAFT_GRID;
        List<ItemStack> list = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) list.add(container.getItem(start + i));
        return list;
    }

    private Optional<RecipeHolder<CraftingRecipe>> recipe(CraftingInput input) {
        // Recipe lookup needs the server's recipe access; anywhere else it yields no recipe.
        if (player.level() instanceof ServerLevel server) {
            return server.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, server);
        }
        return Optional.empty();
    }

    /** Recomputes the crafting result only when the grid actually changed. No-op in processing mode. */
    private void updateResult() {
        if (device == StorageDevice.TERMINAL) return;
        // Processing mode shows no recipe result.
        if (isProcessing()) {
            // Clears only when needed, so the result slot is not marked changed on every tick.
            if (!result.getItem(0).isEmpty()) result.setItem(0, ItemStack.EMPTY);
            return;
        }
        List<ItemStack> grid = gridItems();
        boolean same = lastGrid.size() == 9;
        // ItemStack.matches also compares counts, so a stack shrinking from 3 to 2 counts as a
        // change.
        for (int i = 0; same && i < 9; i++) same = ItemStack.matches(grid.get(i), lastGrid.get(i));
        if (same) return;
        lastGrid.clear();
        for (ItemStack s : grid) lastGrid.add(s.copy());
        // The recipe gets copies, so assembling cannot change the live grid stacks.
        CraftingInput input = CraftingInput.of(3, 3, copies(grid));
        result.setItem(0, recipe(input).map(r -> r.value().assemble(input)).orElse(ItemStack.EMPTY));
    }

    private static List<ItemStack> copies(List<ItemStack> list) {
        List<ItemStack> out = new ArrayList<>(list.size());
        for (ItemStack s : list) out.add(s.copy());
        return out;
    }

    /** Consumes one of each grid ingredient (refilling from the network, with recipe leftovers). */
    private void consumeCraft(Player player) {
        List<ItemStack> grid = gridItems();
        // The positioned input trims empty border rows and columns and records their left and top
        // offsets.
        CraftingInput.Positioned positioned = CraftingInput.ofPositioned(3, 3, copies(grid));
        CraftingInput input = positioned.input();
        // Leftovers are computed from copies before any grid slot shrinks, so they match the
        // recipe as it was crafted. They are laid out over the trimmed grid, which starts at the
        // positioned left and top.
        List<ItemStack> remaining = recipe(input).map(r -> r.value().getRemainingItems(input)).orElse(List.of());
        StorageNetwork n = host == null ? null : host.network();
        for (int i = 0; i < 9; i++) {
            int slot = TerminalBlockEntity.CRAFT_GRID + i;
            ItemStack s = container.getItem(slot);
            if (s.isEmpty()) continue;
            ItemStackTemplate key = StackEntry.key(s);
            // Each ingredient loses one item. A slot that runs out is refilled with one matching
            // item from the network if one is available.
            s.shrink(1);
            if (s.isEmpty() && n != null) {
                long got = n.extract(key, 1, false);
                if (got == 1) s = StackEntry.stack(key, 1);
            }
            container.setItem(slot, s);
            // Maps grid slot i into trimmed coordinates. Example: ingredients in slots 4 and 5
            // give left = 1, top = 1 and width 2, so slot 5 maps to x = 1, y = 0 and at = 1.
            int x = i % 3 - positioned.left(), y = i / 3 - positioned.top(), at = x + y * input.width();
            ItemStack rest = x >= 0 && y >= 0 && x < input.width() && at < remaining.size() ? remaining.get(at) : ItemStack.EMPTY;
            if (!rest.isEmpty()) {
                // A leftover fills its own slot if that slot emptied. Otherwise it goes to the
                // inventory, or is dropped if the inventory is full.
                if (container.getItem(slot).isEmpty()) container.setItem(slot, rest.copy());
                else if (!player.getInventory().add(rest.copy())) player.drop(rest.copy(), false);
            }
        }
        // Cleared so that updateResult looks up the recipe again for the grid as it is now.
        lastGrid.clear();
        updateResult();
    }

    /** The crafting output: taking it consumes the grid; nothing can be placed into it. */
    private final class CraftResultSlot extends Slot {
        /**
         * Used only on the crafting terminal, so consumeCraft's fixed use of the crafting grid
         * indexes matches.
         */
        CraftResultSlot(Container c, int index, int x, int y) {
            super(c, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public void onTake(Player player, ItemStack stack) {
            stack.onCraftedBy(player, stack.getCount());
            // The grid is consumed only with a host, so the client-side menu does not change the
            // grid itself.
            if (host != null) consumeCraft(player);
            super.onTake(player, stack);
        }
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Only the pattern terminal's nine grid slots and its output column are intercepted; every
        // other slot uses vanilla clicking.
        boolean grid = device == StorageDevice.PATTERN_TERMINAL
                && slotId >= craftSlotStart && slotId < craftSlotStart + 9;
        boolean outputs = outputSlotStart >= 0 && slotId >= outputSlotStart && slotId < outputSlotStart + OUTPUT_ROWS;
        if (!grid && !outputs) {
            super.clicked(slotId, button, input, player);
            return;
        }
        // Grid and output slots are ghost slots: clicks set copies without moving items.
        Slot slot = slots.get(slotId);
        ItemStack carried = getCarried();
        ItemStack current = slot.getItem();
        if (!isProcessing() && grid) {
            // Crafting mode grid holds single items.
            slot.set(carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
        } else if (carried.isEmpty()) {
            // With an empty hand, a right click halves the stack (10 becomes 5, while 1 clears),
            // and a left click clears it.
            slot.set(button == 1 && current.getCount() > 1 ? current.copyWithCount(current.getCount() / 2) : ItemStack.EMPTY);
        } else if (button == 1) {
            boolean same = ItemStack.isSameItemSameComponents(current, carried);
            // A right click with a matching item adds one, up to 64. A different item replaces the
            // slot with a single copy.
            slot.set(carried.copyWithCount(same ? Math.min(64, current.getCount() + 1) : 1));
        } else {
            // A left click copies the whole carried stack; the cursor itself is never changed.
            slot.set(carried.copy());
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Menus without a host, as on the client, never close on their own.
        return host == null || host.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        if (index == resultSlot && device == StorageDevice.CRAFTING_TERMINAL) {
            ItemStack first = stack.copy();
            int made = 0;
            // Takes results repeatedly until one stack's worth is made. Each onTake consumes the
            // grid and recomputes the result, so the next pass sees the new output. Example: 4
            // items per craft with a max of 64 allows up to 16 passes.
            while (made < first.getMaxStackSize()) {
                ItemStack r = result.getItem(0);
                // Stops when the grid runs out or now makes a different item.
                if (r.isEmpty() || !ItemStack.isSameItemSameComponents(r, first)) break;
                ItemStack copy = r.copy();
                if (!moveItemStackTo(copy, inventoryStart, slots.size(), true)) break;
                made += r.getCount();
                slot.onTake(player, r);
                // A partial fit returns the rest to the player and ends the loop, because the
                // inventory is full.
                if (!copy.isEmpty()) {
                    player.getInventory().placeItemBackInInventory(copy);
                    break;
                }
            }
            // Returning EMPTY ends the shift-click, so the loop above is the only crafting done.
            return ItemStack.EMPTY;
        }
        if (index >= inventoryStart) {
            // Inventory shift-click files the stack straight into the network.
            if (host != null) {
                StorageNetwork n = host.network();
                long put = n.insert(StackEntry.key(stack), stack.getCount(), false);
                // Shift-clicking an inventory stack sends it into the network, and only the part
                // the network accepts leaves the slot.
                stack.shrink((int) put);
                slot.setChanged();
            }
            return ItemStack.EMPTY;
        }
        // The pattern terminal's preview result can never be shift-taken.
        if (index == resultSlot) return ItemStack.EMPTY;
        ItemStack original = stack.copy();
        if (!moveItemStackTo(stack, inventoryStart, slots.size(), true)) return ItemStack.EMPTY;
        // A fully moved stack empties the slot, while a partial move only marks it changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }
}

/*
 * Exercises the storage network end to end on a real test server, acting only as a player would:
 * placing blocks by clicking faces, right-clicking, clicking menu slots, sending terminal payloads
 * and running console commands, then ticking the server and reading the network's counts. Each
 * test gets a fresh world and a joined client player, and the server is stopped afterwards. The
 * helpers build on each other: power() places a fuelled generator and then the controller,
 * cables() extends a line from it along y=64, and network() adds a drive with a 1k cell above the
 * first cable and waits for it. Devices go at y=65 or y=63, directly above or below a cable, so
 * that they join the line.
 */
package com.obvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.item.ElectricItem;
import com.obvifen.storage.Pattern;
import com.obvifen.storage.StackEntry;
import com.obvifen.storage.StorageContent;
import com.obvifen.storage.block.CraftingUnitBlockEntity;
import com.obvifen.storage.block.DriveBlockEntity;
import com.obvifen.storage.block.StorageDevice;
import com.obvifen.storage.block.StorageDeviceBlock;
import com.obvifen.storage.craft.CraftingPlanner;
import com.obvifen.storage.item.StorageCellItem;
import com.obvifen.storage.menu.StorageDeviceMenu;
import com.obvifen.storage.menu.StoragePayloads;
import com.obvifen.storage.menu.TerminalMenu;
import com.obvifen.storage.net.StorageNetManager;
import com.obvifen.storage.net.StorageNetwork;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.impl.Main;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Issue 11: the storage network (J46-J52) and the rules it rests on. */
class StorageTest {

    /**
     * Generator and controller sit side by side on the x axis; cables() starts at x=2, so the
     * first cable touches the controller, and network() puts its drive right above that cable at
     * (2, 65).
     */
    private static final BlockPos GEN = new BlockPos(0, 64, 0);
    private static final BlockPos CTRL = new BlockPos(1, 64, 0);

    /**
     * JUnit makes a new temporary directory for each test, so every test starts from an empty
     * world.
     */
    @TempDir
    Path dir;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        server = TestServer.start(dir.resolve("world"));
        level = server.overworld();
        // Joining through the loader's client entry also gives a client-side player, whose menu
        // the terminal test reads; the start position keeps the player near the blocks at the
        // origin, and the wireless tests move it away to check range.
        player = Main.joinClient(server, "Steve");
        player.setPos(3, 65, 3);
    }

    @AfterEach
    void stop() {
        server.stopServer();
    }

    // ---- helpers: the player places, uses and clicks; the server ticks ----

    private static BlockPos at(int x, int y) {
        return new BlockPos(x, y, 0);
    }

    private static BlockHitResult hit(BlockPos pos, Direction face) {
        // Aims at the block centre of the given face with inside set to false, the hit a normal
        // click on that face produces.
        return new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false);
    }

    /** Places the block into the air at pos, clicking that face (buses then face the other way). */
    private void place(Block block, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block.asItem()));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit(pos, face));
        // Checking the state at pos itself means a refused placement, or one that lands elsewhere,
        // fails here instead of in a later, less clear step.
        assertTrue(level.getBlockState(pos).is(block), "placed " + block);
    }

    private void place(Block block, BlockPos pos) {
        place(block, pos, Direction.UP);
    }

    private void place(StorageDevice device, BlockPos pos) {
        place(StorageContent.BLOCKS.get(device), pos, Direction.UP);
    }

    private Container chest(BlockPos pos) {
        place(Blocks.CHEST, pos);
        // The chest's block entity is handed back as a Container so tests can put items straight
        // into it.
        return (Container) level.getBlockEntity(pos);
    }

    /** A right click with the given stack (empty hand when EMPTY). */
    private void use(BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND, hit(pos, Direction.UP));
    }

    private void useItem(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    private <M extends AbstractContainerMenu> M open(BlockPos pos, Class<M> type) {
        // An empty hand makes the right click open the block's menu instead of placing or applying
        // an item; assertInstanceOf both checks the open menu's type and returns it cast.
        use(pos, ItemStack.EMPTY);
        return assertInstanceOf(type, player.containerMenu);
    }

    /** Puts the stack on the cursor and clicks the slot with it, as the click packet does. */
    private void click(AbstractContainerMenu menu, int slot, ItemStack carried) {
        // The cursor is set before the click because a PICKUP with button 0 puts the carried stack
        // into the slot, so whatever is carried is what the slot receives.
        menu.setCarried(carried);
        menu.clicked(slot, 0, ContainerInput.PICKUP, player);
    }

    private void tick(int n) {
        // Each pass runs one full server tick, so machines, networks and menu sync advance exactly
        // n steps.
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /** A running coal generator, then the controller beside it (placing it tells the energy net). */
    private void power() {
        place(IndustrialContent.GENERATOR, GEN);
        ((Container) level.getBlockEntity(GEN)).setItem(1, new ItemStack(Items.COAL, 8));
        // The generator gets its coal in slot 1 and one tick to start burning before the
        // controller is placed next to it.
        tick(1);
        place(StorageDevice.CONTROLLER, CTRL);
    }

    /** A cable from x=2 on along y=64. */
    private void cables(int length) {
        // For a length n the cables cover x = 2 to n+1 at y=64, z=0; for example cables(4) fills x
        // = 2, 3, 4 and 5.
        for (int x = 2; x < 2 + length; x++) place(StorageContent.DATA_CABLE, at(x, 64));
    }

    private void driveWith(BlockPos pos, Item... cells) {
        place(StorageDevice.DRIVE, pos);
        StorageDeviceMenu menu = open(pos, StorageDeviceMenu.class);
        // Cell i goes into drive slot i through the drive's own menu, as a player would insert it.
        for (int i = 0; i < cells.length; i++) click(menu, i, new ItemStack(cells[i]));
        player.closeContainer();
    }

    /** Powered, with the cable and a drive holding a 1k cell at (2, 65), online. */
    private void network(int cables) {
        power();
        cables(cables);
        driveWith(at(2, 65), StorageContent.STORAGE_CELL_1K);
        // Every test built on this helper reads the network right after these five ticks and
        // relies on it being online by then.
        tick(5);
    }

    private StorageNetwork net() {
        // The network is looked up by the controller's position, so all helpers below read the
        // network the controller belongs to.
        return StorageNetManager.get(level, CTRL);
    }

    private static ItemStackTemplate key(Item item) {
        // The key is built from a single item; amounts go to insert, extract and count as separate
        // arguments.
        return StackEntry.key(new ItemStack(item));
    }

    private long count(Item item) {
        return net().count(key(item));
    }

    private int inInventory(Item item) {
        int n = 0;
        // Sums every inventory slot, so a stack split across slots counts once in total; the
        // cursor stack is not part of the inventory and is not counted.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        }
        return n;
    }

    private String said() {
        // Joining and then clearing the player's system messages means each call returns only what
        // was said since the previous call or clear.
        String text = player.systemMessages.stream().map(Component::getString).collect(Collectors.joining("\n"));
        player.systemMessages.clear();
        return text;
    }

    private String command(String line) {
        // A fresh console source per call collects only the output of this one command.
        CommandSourceStack console = server.createCommandSourceStack();
        server.getCommands().performPrefixedCommand(console, line);
        return console.messages().stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    private static ItemStack pattern(List<ItemStack> inputs, Item output, boolean processing) {
        ItemStack stack = new ItemStack(StorageContent.ENCODED_PATTERN);
        // The pattern component is set straight onto an encoded pattern item; the boolean marks a
        // processing pattern (given to an interface in these tests) or a crafting pattern (given
        // to an assembler).
        stack.set(StorageContent.PATTERN, new Pattern(inputs, new ItemStack(output), processing, List.of()));
        return stack;
    }

    private static List<ItemStack> nine(Item item) {
        // Nine references to one stack in a mutable list, filling a whole 3x3 recipe with the same
        // item.
        return new ArrayList<>(Collections.nCopies(9, new ItemStack(item)));
    }

    private void action(TerminalMenu menu, int action, Item item, long amount) {
        // The action goes out through the client networking call with the menu's id, the same way
        // a terminal click reaches the server; a null item sends an empty key, which the insert
        // actions use.
        ClientPlayNetworking.send(new StoragePayloads.Action(menu.containerId, action,
                Optional.ofNullable(item).map(StorageTest::key), amount));
    }

    private CraftingUnitBlockEntity cpu(BlockPos pos) {
        return (CraftingUnitBlockEntity) level.getBlockEntity(pos);
    }

    /** An assembler at (3, 65) with the ice -> packed ice -> blue ice patterns, a crafting unit at (4, 65). */
    private void iceCrafting() {
        // Three cables, x = 2 to 4, let the drive, the assembler and the crafting unit each stand
        // above one cable.
        network(3);
        place(StorageDevice.ASSEMBLER, at(3, 65));
        place(StorageDevice.CRAFTING_UNIT, at(4, 65));
        StorageDeviceMenu slots = open(at(3, 65), StorageDeviceMenu.class);
        // Slot 0 turns nine ice into packed ice and slot 1 nine packed ice into blue ice, so one
        // blue ice needs 9 × 9 = 81 ice.
        click(slots, 0, pattern(nine(Items.ICE), Items.PACKED_ICE, false));
        click(slots, 1, pattern(nine(Items.PACKED_ICE), Items.BLUE_ICE, false));
        player.closeContainer();
    }

    // ---- one test per job ----

    @Test
    void j46CablesJoinNodesOnePoweredControllerOnlineTwoConflict() {
        power();
        cables(2);
        BlockPos cpu = at(3, 65);
        // The crafting unit stands above the second cable, not next to the controller, so it can
        // only join through the cable line.
        place(StorageDevice.CRAFTING_UNIT, cpu);
        tick(40);

        assertTrue(StorageNetManager.get(level, cpu).isOnline());
        assertTrue(level.getBlockState(cpu).getValue(StorageDeviceBlock.ACTIVE));
        // Clearing first drops earlier messages, so said() returns only the controller's
        // description.
        player.systemMessages.clear();
        use(CTRL, ItemStack.EMPTY);
        String described = said();
        assertTrue(described.startsWith("storage.obvifen.online"), described);
        assertTrue(described.contains("storage.obvifen.stats[2, 0, 0, 0, 0]"), described);
        use(cpu, ItemStack.EMPTY);
        assertEquals("storage.obvifen.cpu_idle", said());

        // The second controller at z=1 touches the cable at (3, 64, 0), putting two controllers on
        // one network; the asserts show the whole network, crafting unit included, goes offline.
        place(StorageDevice.CONTROLLER, new BlockPos(3, 64, 1));
        tick(21);
        assertFalse(StorageNetManager.get(level, cpu).isOnline());
        assertFalse(level.getBlockState(cpu).getValue(StorageDeviceBlock.ACTIVE));
        use(CTRL, ItemStack.EMPTY);
        assertEquals("storage.obvifen.conflict", said());
    }

    @Test
    void j47DriveCellAndImportExportAndStorageBuses() {
        network(4);
        // The three buses sit under the cables at x = 3, 4 and 5 and are placed clicking the top
        // face, so each faces down onto a chest at y=62.
        BlockPos in = at(3, 63), out = at(4, 63), bus = at(5, 63);
        place(StorageContent.BLOCKS.get(StorageDevice.IMPORT_BUS), in, Direction.UP);
        place(StorageContent.BLOCKS.get(StorageDevice.EXPORT_BUS), out, Direction.UP);
        place(StorageContent.BLOCKS.get(StorageDevice.STORAGE_BUS), bus, Direction.UP);
        assertEquals(Direction.DOWN, level.getBlockState(bus).getValue(StorageDeviceBlock.FACING));
        Container source = chest(in.below()), target = chest(out.below());
        chest(bus.below()).setItem(0, new ItemStack(Items.DIAMOND, 5));
        StorageDeviceMenu filter = open(in, StorageDeviceMenu.class);
        click(filter, 0, new ItemStack(Items.COBBLESTONE, 3));
        assertEquals(3, filter.getCarried().getCount(), "a ghost filter takes no items");
        player.closeContainer();
        // Ticking 20 - t % 10 from game time t lands on a multiple of ten at least ten ticks
        // ahead; for example at t=37 it ticks 13 to reach 50. The chest is filled only after this,
        // at a known point in the ten-tick cycle.
        tick(20 - (int) (level.getGameTime() % 10));
        source.setItem(0, new ItemStack(Items.COBBLESTONE, 40));
        source.setItem(1, new ItemStack(Items.STONE, 5));

        tick(10);
        // The first ten ticks move one batch of 16; the remaining 24 need two more batches (16
        // then 8), which the next 40 ticks leave room for.
        assertEquals(16, count(Items.COBBLESTONE), "one batch per ten ticks");
        tick(40);
        assertEquals(40, count(Items.COBBLESTONE));
        // The cell in drive slot 0 records the same 40, so the cobblestone went into the cell and
        // not into the storage bus chest.
        assertEquals(40, StorageCellItem.used(((Container) level.getBlockEntity(at(2, 65))).getItem(0)));
        assertEquals(5, source.getItem(1).getCount(), "not in the filter");
        assertEquals(5, count(Items.DIAMOND), "seen through the storage bus");
        assertTrue(target.isEmpty(), "an export bus without a filter exports nothing");

        // Once the export filter names diamond, the bus pulls them. They come from the chest
        // behind the storage bus, which is why the network count then falls to 0.
        click(open(out, StorageDeviceMenu.class), 0, new ItemStack(Items.DIAMOND));
        player.closeContainer();
        tick(20);
        assertEquals(5, target.getItem(0).getCount());
        assertEquals(0, count(Items.DIAMOND));
    }

    @Test
    void j48TerminalSyncsTakesShiftTakesDepositsAndRefusesOffline() {
        network(2);
        place(StorageDevice.TERMINAL, at(3, 65));
        TerminalMenu menu = open(at(3, 65), TerminalMenu.class);
        // The client player's menu is a separate TerminalMenu that only learns the network's state
        // from sync payloads, so it lags the server menu until ticks pass.
        TerminalMenu client = assertInstanceOf(TerminalMenu.class, Minecraft.getInstance().player.containerMenu);

        menu.setCarried(new ItemStack(Items.STONE, 64));
        action(menu, StoragePayloads.INSERT_CARRIED, null, 64);
        assertTrue(menu.getCarried().isEmpty());
        ItemStack encoded = pattern(nine(Items.ICE), Items.PACKED_ICE, false);
        menu.setCarried(encoded.copy());
        // An encoded pattern is stored as well, so the sync can be checked for an item whose key
        // carries a data component.
        action(menu, StoragePayloads.INSERT_CARRIED, null, 1);
        tick(5);
        assertTrue(client.clientOnline);
        assertEquals(64L, client.clientItems.get(key(Items.STONE)));
        assertEquals(1L, client.clientItems.get(StackEntry.key(encoded)), "the pattern component crossed the wire");

        action(menu, StoragePayloads.EXTRACT, Items.STONE, 10);
        assertEquals(10, menu.getCarried().getCount());
        action(menu, StoragePayloads.EXTRACT_TO_INVENTORY, Items.STONE, 1);
        // 64 stored minus the 10 on the cursor leaves 54, and all of them end up in the player
        // inventory.
        assertEquals(54, inInventory(Items.STONE));
        tick(5);
        assertNull(client.clientItems.get(key(Items.STONE)));
        // The player inventory is the last 36 slots of the menu; the loop moves to the first of
        // them holding stone.
        int slot = menu.slots.size() - 36;
        while (!menu.slots.get(slot).getItem().is(Items.STONE)) slot++;
        menu.clicked(slot, 0, ContainerInput.QUICK_MOVE, player);
        assertEquals(54, count(Items.STONE), "a shift-click files the stack into the network");

        // After the controller breaks, the network is offline: the extract must leave the cursor
        // empty, the insert must leave the three diamonds on it, and the client must see offline
        // with an empty list.
        player.gameMode.destroyBlock(CTRL);
        tick(1);
        menu.setCarried(ItemStack.EMPTY);
        action(menu, StoragePayloads.EXTRACT, Items.STONE, 10);
        assertTrue(menu.getCarried().isEmpty());
        menu.setCarried(new ItemStack(Items.DIAMOND, 3));
        action(menu, StoragePayloads.INSERT_CARRIED, null, 3);
        assertEquals(3, menu.getCarried().getCount());
        assertFalse(client.clientOnline);
        assertTrue(client.clientItems.isEmpty());
    }

    @Test
    void j49CraftingGridAndPatternTerminalEncodesBothModes() {
        network(3);
        place(StorageDevice.CRAFTING_TERMINAL, at(3, 65));
        place(StorageDevice.PATTERN_TERMINAL, at(4, 65));
        net().insert(key(Items.BONE), 1, false);

        TerminalMenu grid = open(at(3, 65), TerminalMenu.class);
        // Slots 0 to 8 are the 3x3 grid with slot 4 its centre; slot 9 shows the result one tick
        // later.
        click(grid, 4, new ItemStack(Items.BONE));
        tick(1);
        assertTrue(grid.slots.get(9).getItem().is(Items.BONE_MEAL));
        // Taking the result uses up the bone in the grid, and the terminal refills the slot with
        // the network's only stored bone.
        grid.clicked(9, 0, ContainerInput.PICKUP, player);
        assertEquals(3, grid.getCarried().getCount());
        assertTrue(grid.slots.get(4).getItem().is(Items.BONE), "refilled from the network");
        assertEquals(0, count(Items.BONE));
        // A leftover comes back to the slot of its item, also with the recipe in the bottom row.
        click(grid, 4, ItemStack.EMPTY);
        // With slot 4 cleared, the hammer and ingot in slots 7 and 8 put the recipe in the bottom
        // row, which the leftover rule must also handle.
        click(grid, 7, new ItemStack(IndustrialContent.FORGE_HAMMER));
        click(grid, 8, new ItemStack(Items.IRON_INGOT));
        tick(1);
        grid.clicked(9, 0, ContainerInput.PICKUP, player);
        assertTrue(grid.getCarried().is(IndustrialContent.IRON_PLATE));
        assertEquals(1, grid.slots.get(7).getItem().getDamageValue(), "the hammer, one use worn");

        TerminalMenu pt = open(at(4, 65), TerminalMenu.class);
        // Slot 10 holds the blank patterns and slot 11 receives the encoded one; starting with two
        // blanks shows exactly one being used.
        click(pt, 10, new ItemStack(StorageContent.BLANK_PATTERN, 2));
        for (int s : new int[] {0, 1, 3, 4}) click(pt, s, new ItemStack(Items.GLOWSTONE_DUST, 5));
        tick(1);
        assertTrue(pt.slots.get(9).getItem().is(Items.GLOWSTONE));
        pt.clickMenuButton(player, TerminalMenu.BUTTON_ENCODE);
        Pattern crafted = pt.slots.get(11).getItem().get(StorageContent.PATTERN);
        assertFalse(crafted.processing());
        // Four slots of five dust each give 4 dust in the pattern: a crafting pattern counts one
        // item per slot, not the stack size.
        assertEquals(4L, crafted.ingredients().get(key(Items.GLOWSTONE_DUST)));
        assertEquals(1, pt.slots.get(10).getItem().getCount());

        pt.clickMenuButton(player, TerminalMenu.BUTTON_TOGGLE_MODE);
        assertTrue(pt.isProcessing());
        pt.clickMenuButton(player, TerminalMenu.BUTTON_CLEAR_PATTERN);
        for (int s = 0; s < 9; s++) assertTrue(pt.slots.get(s).getItem().isEmpty());
        // In processing mode stack sizes are kept, and slots 12 and 13 hold outputs, so one
        // pattern can list two results with their amounts.
        click(pt, 0, new ItemStack(Items.RAW_IRON, 2));
        click(pt, 12, new ItemStack(Items.IRON_INGOT, 2));
        click(pt, 13, new ItemStack(Items.COBBLESTONE, 1));
        pt.clickMenuButton(player, TerminalMenu.BUTTON_ENCODE);
        Pattern processing = pt.slots.get(11).getItem().get(StorageContent.PATTERN);
        assertTrue(processing.processing());
        assertEquals(2L, processing.ingredients().get(key(Items.RAW_IRON)));
        assertEquals(2L, processing.results().get(key(Items.IRON_INGOT)));
        assertEquals(1L, processing.results().get(key(Items.COBBLESTONE)));
        assertEquals(1, pt.slots.get(10).getItem().getCount(), "overwriting uses no blank");
    }

    @Test
    void j50CraftRequestRunsOnAssemblerAndInterfaceInACraftingUnit() {
        // Five cables, x = 2 to 6, carry the assembler, interface, crafting unit and terminal at x
        // = 3 to 6.
        network(5);
        BlockPos cpu = at(5, 65);
        place(StorageDevice.ASSEMBLER, at(3, 65));
        place(StorageDevice.INTERFACE, at(4, 65));
        place(StorageDevice.CRAFTING_UNIT, cpu);
        place(StorageDevice.TERMINAL, at(6, 65));
        // The chest above the interface is where the processing pattern's raw iron is sent.
        Container furnace = chest(at(4, 66));
        click(open(at(3, 65), StorageDeviceMenu.class), 0, pattern(nine(Items.IRON_INGOT), Items.IRON_BLOCK, false));
        click(open(at(4, 65), StorageDeviceMenu.class), 0,
                pattern(List.of(new ItemStack(Items.RAW_IRON)), Items.IRON_INGOT, true));
        // Nine raw iron is exactly enough: nine ingots make one iron block, so nothing is left
        // over to count.
        net().insert(key(Items.RAW_IRON), 9, false);

        TerminalMenu menu = open(at(6, 65), TerminalMenu.class);
        player.systemMessages.clear();
        action(menu, StoragePayloads.CRAFT, Items.IRON_BLOCK, 1);
        assertTrue(said().startsWith("storage.obvifen.craft_started[1"));
        assertEquals(0, count(Items.RAW_IRON), "reserved");
        use(cpu, ItemStack.EMPTY);
        assertTrue(said().startsWith("storage.obvifen.cpu_job[1"));

        // Runs until the crafting unit has no job, capped at 200 ticks so a stuck job fails the
        // asserts instead of looping forever; each pass swaps raw iron in the chest for the same
        // number of ingots.
        for (int i = 0; i < 200 && cpu(cpu).job() != null; i++) {
            tick(1);
            for (int s = 0; s < furnace.getContainerSize(); s++) {   // the chest smelts as a furnace would
                ItemStack raw = furnace.getItem(s);
                if (raw.is(Items.RAW_IRON)) furnace.setItem(s, new ItemStack(Items.IRON_INGOT, raw.getCount()));
            }
        }
        assertNull(cpu(cpu).job());
        assertEquals(1, count(Items.IRON_BLOCK));
        assertEquals(0, count(Items.IRON_INGOT));
        // The ingots left the chest and were all used on the block, so none remain in the chest or
        // the network.
        assertTrue(furnace.isEmpty());
    }

    @Test
    void j51WirelessTerminalLinksAndOpensInRangeWithCharge() {
        power();
        // charged() starts at 100 000, the figure the charge asserts below subtract from.
        ItemStack wireless = StorageContent.WIRELESS_TERMINAL.charged();
        player.systemMessages.clear();
        useItem(wireless);
        assertEquals("storage.obvifen.not_linked", said());
        // The link is made by a sneaking right click on the controller; sneaking is switched off
        // right after so later uses are plain uses.
        player.setShiftKeyDown(true);
        use(CTRL, wireless);
        player.setShiftKeyDown(false);
        assertEquals("storage.obvifen.linked", said());

        useItem(wireless);
        assertInstanceOf(TerminalMenu.class, player.containerMenu);
        // Opening costs 500 at once, before any tick has passed.
        assertEquals(100_000 - 500, ElectricItem.getCharge(wireless));
        tick(20);
        assertEquals(100_000 - 520, ElectricItem.getCharge(wireless), "20 a second while open");
        assertNotNull(player.containerMenu);
    }

    @Test
    void j52MstorageInfoCountCraft() {
        network(1);
        // network(1) gives a single cable at (2, 64); the crafting unit goes below it, and the
        // commands address the network through that cable's coordinates 2 64 0.
        place(StorageDevice.CRAFTING_UNIT, at(2, 63));
        net().insert(key(Items.COBBLESTONE), 5, false);
        // cells=5/1024 reports the five cobblestone against the 1k cell's capacity.
        assertEquals("online=true nodes=3 types=1 cells=5/1024 patterns=0 jobs=0", command("mstorage info 2 64 0"));
        assertEquals("minecraft:cobblestone=5", command("mstorage count 2 64 0 minecraft:cobblestone"));
        // The item is given without a namespace, and no pattern makes stone, so the craft command
        // answers with a missing list of two stone.
        assertEquals("storage.obvifen.missing\n  2 x item.minecraft.stone", command("mstorage craft 2 64 0 stone 2"));
    }

    // ---- rules ----

    @Test
    void onlineNeedsAPoweredControllerReachedByCable() {
        // The controller is placed with no generator next to it, so cable and drive form a network
        // without energy.
        place(StorageDevice.CONTROLLER, CTRL);
        cables(2);
        BlockPos drive = at(3, 65);
        place(StorageDevice.DRIVE, drive);
        tick(20);
        assertFalse(net().isOnline(), "no energy");
        assertEquals(0, net().insert(key(Items.STONE), 1, false));

        place(IndustrialContent.GENERATOR, GEN);
        ((Container) level.getBlockEntity(GEN)).setItem(1, new ItemStack(Items.COAL));
        // A single coal is enough to bring the network online within five ticks.
        tick(5);
        assertTrue(StorageNetManager.get(level, drive).isOnline());
        // Breaking the first cable cuts the drive off from the controller at once, without a tick
        // in between.
        player.gameMode.destroyBlock(at(2, 64));
        assertFalse(StorageNetManager.get(level, drive).isOnline(), "cut from the controller");
        assertEquals(1, StorageNetManager.get(level, drive).nodes().size());
    }

    @Test
    void cellsLimitCountAndTypesAndKeepTheirContents() {
        network(1);
        BlockPos drive = at(2, 65);
        // A 1k cell holds 1024 items, so of 1500 only 1024 are accepted, and the full cell then
        // takes nothing of any type.
        assertEquals(1024, net().insert(key(Items.COBBLESTONE), 1500, false));
        assertEquals(0, net().insert(key(Items.STONE), 1, false));
        // Saving the drive and loading a new block entity from that data checks that the cell's
        // contents survive the round trip.
        CompoundTag saved = level.getBlockEntity(drive).saveWithoutMetadata(level.registryAccess());
        DriveBlockEntity loaded = new DriveBlockEntity(drive, level.getBlockState(drive));
        loaded.loadWithComponents(saved, level.registryAccess());
        assertEquals(1024, StorageCellItem.used(loaded.getItem(0)));
        player.gameMode.destroyBlock(drive);
        // The broken drive drops its cell as an item entity; the search covers two blocks around
        // the drive's position.
        ItemStack full = level.getEntitiesOfClass(ItemEntity.class, new AABB(drive).inflate(2)).stream()
                .map(ItemEntity::getItem).filter(i -> i.getItem() instanceof StorageCellItem).findFirst().orElseThrow();
        assertEquals(1024, StorageCellItem.used(full), "dropped with its contents");

        // A 64k cell takes the old one's place, leaving room for the type limit checks below.
        driveWith(drive, StorageContent.STORAGE_CELL_64K);
        tick(1);
        assertEquals(0, net().insert(StackEntry.key(full), 1, false), "a cell with items");
        assertEquals(1, net().insert(key(StorageContent.STORAGE_CELL_1K), 1, false), "an empty cell");
        // The 63 kinds are neither air nor cells, so none of them matches the empty cell already
        // stored or is refused as a cell.
        List<Item> kinds = BuiltInRegistries.ITEM.keySet().stream().map(BuiltInRegistries.ITEM::getValue)
                .filter(i -> i != Items.AIR && !(i instanceof StorageCellItem)).limit(63).toList();
        // The stored empty 1k cell is already one type, so these 62 kinds make 63 types and kinds
        // index 62 would be a 64th.
        for (int i = 0; i < 62; i++) assertEquals(1, net().insert(key(kinds.get(i)), 1, false));
        assertEquals(0, net().insert(key(kinds.get(62)), 1, false), "63 types");
        assertEquals(5, net().insert(key(kinds.get(0)), 5, false), "a held type still grows");
    }

    @Test
    void storageBusPriorityAndFilterChooseWhereItemsGo() {
        network(2);
        BlockPos bus = at(3, 65);
        // Placed clicking the bottom face, the bus faces up onto the chest at (3, 66).
        place(StorageContent.BLOCKS.get(StorageDevice.STORAGE_BUS), bus, Direction.DOWN);
        Container chest = chest(bus.above());
        tick(20);

        net().insert(key(Items.STONE), 10, false);
        assertTrue(chest.isEmpty(), "equal priority: the cell came first");
        StorageDeviceMenu menu = open(bus, StorageDeviceMenu.class);
        // After buttons 3 and 2 the bus reports priority 11, and from then on it is filled and
        // emptied before the drive's cell.
        menu.clickMenuButton(player, 3);
        menu.clickMenuButton(player, 2);
        assertEquals(11, menu.priority());
        net().insert(key(Items.STONE), 10, false);
        assertEquals(10, chest.getItem(0).getCount(), "higher priority fills first");
        assertEquals(10, net().extract(key(Items.STONE), 10, false));
        assertTrue(chest.isEmpty(), "and empties first");

        // With diamond in filter slot 0, the five stone go to the cell and the diamonds to the
        // chest, so stone in the network totals 10 + 5 = 15.
        click(menu, 0, new ItemStack(Items.DIAMOND));
        net().insert(key(Items.STONE), 5, false);
        net().insert(key(Items.DIAMOND), 5, false);
        assertTrue(chest.getItem(0).is(Items.DIAMOND));
        assertTrue(chest.getItem(1).isEmpty(), "the filter keeps stone out");
        assertEquals(15, count(Items.STONE));
    }

    @Test
    void plannerChainsSubCraftsAndReportsMissingItems() {
        iceCrafting();
        net().insert(key(Items.ICE), 80, false);
        // One blue ice needs 9 packed ice crafts and then 1 blue ice craft, using 81 ice; with 80
        // stored, the plan takes all 80 from storage and is one short.
        CraftingPlanner.Plan plan = CraftingPlanner.plan(net(), key(Items.BLUE_ICE), 1);
        assertEquals(List.of(9L, 1L), plan.steps().stream().map(s -> s.remaining).toList());
        assertEquals(80L, plan.fromStorage().get(key(Items.ICE)));
        // The command runs at the crafting unit's position; because an item is missing, it
        // reserves and starts nothing.
        assertEquals("storage.obvifen.missing\n  1 x item.minecraft.ice", command("mstorage craft 4 65 0 blue_ice 1"));
        assertEquals(80, count(Items.ICE), "nothing reserved");

        net().insert(key(Items.ICE), 1, false);
        command("mstorage craft 4 65 0 blue_ice 1");
        // Waits up to 120 ticks for the blue ice, stopping as soon as one is counted.
        for (int i = 0; i < 120 && count(Items.BLUE_ICE) == 0; i++) tick(1);
        assertEquals(1, count(Items.BLUE_ICE));
        assertEquals(0, count(Items.ICE) + count(Items.PACKED_ICE));

        // Stone and brick each need packed ice, planned one after the other: it comes before both.
        StorageDeviceMenu slots = open(at(3, 65), StorageDeviceMenu.class);
        click(slots, 2, pattern(List.of(new ItemStack(Items.PACKED_ICE)), Items.STONE, false));
        click(slots, 3, pattern(List.of(new ItemStack(Items.PACKED_ICE)), Items.BRICK, false));
        click(slots, 4, pattern(List.of(new ItemStack(Items.STONE), new ItemStack(Items.BRICK)), Items.GLOWSTONE, false));
        player.closeContainer();
        // 18 ice make the two packed ice that the stone and the brick each need one of.
        net().insert(key(Items.ICE), 18, false);
        // Lists each step's output key in the order the plan will run them.
        List<ItemStackTemplate> order = CraftingPlanner.plan(net(), key(Items.GLOWSTONE), 1).steps().stream()
                .map(step -> step.pattern.outputKey()).toList();
        assertEquals(List.of(key(Items.PACKED_ICE), key(Items.STONE), key(Items.BRICK), key(Items.GLOWSTONE)), order);
    }

    @Test
    void cancellingAJobReturnsItsBufferToTheNetwork() {
        iceCrafting();
        place(StorageDevice.TERMINAL, at(2, 63));
        // 81 ice is exactly one blue ice's worth, so the whole job can be taken from storage.
        net().insert(key(Items.ICE), 81, false);
        TerminalMenu menu = open(at(2, 63), TerminalMenu.class);
        action(menu, StoragePayloads.CRAFT, Items.BLUE_ICE, 1);
        tick(10);
        assertEquals(0, count(Items.ICE) + count(Items.PACKED_ICE), "held by the job");
        // The crafting unit's saved data carries the running job, and a block entity loaded from
        // it reports the same target.
        CompoundTag saved = level.getBlockEntity(at(4, 65)).saveWithoutMetadata(level.registryAccess());
        CraftingUnitBlockEntity loaded = new CraftingUnitBlockEntity(at(4, 65), level.getBlockState(at(4, 65)));
        loaded.loadWithComponents(saved, level.registryAccess());
        assertEquals(key(Items.BLUE_ICE), loaded.job().target());
        // Counting each packed ice as nine ice, the job's buffer adds up to the 81 ice put in,
        // however far the crafting has got.
        assertEquals(81, loaded.job().contents().stream().mapToInt(i -> i.getCount() * (i.is(Items.ICE) ? 1 : 9)).sum());

        menu.clickMenuButton(player, TerminalMenu.BUTTON_CANCEL_JOBS);
        tick(2);
        assertNull(cpu(at(4, 65)).job());
        assertTrue(count(Items.PACKED_ICE) > 0);
        // The same weighting shows nothing is lost on cancel; packed ice already made comes back
        // as packed ice, not as ice.
        assertEquals(81, count(Items.ICE) + 9 * count(Items.PACKED_ICE));
        assertEquals(0, count(Items.BLUE_ICE));
    }

    @Test
    void wirelessTerminalNeedsRangeAndAFullOpeningCharge() {
        power();
        ItemStack wireless = StorageContent.WIRELESS_TERMINAL.charged();
        player.setShiftKeyDown(true);
        use(CTRL, wireless);
        player.setShiftKeyDown(false);
        useItem(wireless);
        // At z=200 the player is out of range, and one tick is enough for the open terminal to
        // close.
        player.setPos(1, 64, 200);
        tick(1);
        assertNull(player.containerMenu, "closed out of range");
        player.systemMessages.clear();
        useItem(wireless);
        assertEquals("storage.obvifen.out_of_range", said());
        // A refused opening costs nothing: the charge is still what the first opening left.
        assertEquals(100_000 - 500, ElectricItem.getCharge(wireless));

        // At z=120 the player is back in range, so below only the charge decides whether the
        // terminal opens.
        player.setPos(1, 64, 120);
        // 499 is one short of the 500 opening cost; exactly 500 opens the terminal and leaves the
        // charge at zero.
        ElectricItem.setCharge(wireless, 499);
        useItem(wireless);
        assertEquals("storage.obvifen.no_charge", said());
        ElectricItem.setCharge(wireless, 500);
        useItem(wireless);
        assertNotNull(player.containerMenu);
        assertEquals(0, ElectricItem.getCharge(wireless), "opening costs the full 500");
    }
}

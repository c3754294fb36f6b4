/*
 * Drives the mod's client-side screens, entity and block-entity renderers and flight key against a
 * test server with a joined client player, clicking and typing as a player would. Each test gets a
 * fresh server in a temporary world folder from start, which stop shuts down afterwards. The
 * helpers place blocks with a simulated right click and open a block's screen with an empty hand,
 * returning whatever screen the client then shows. They also render a screen once into a
 * GuiGraphicsExtractor to read back its texts, blits, fills and items. Data the server sends is
 * checked only after a tick(...) call, so assertions on synced state follow one.
 */
package com.obvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obvifen.client.MachineScreen;
import com.obvifen.client.ObvifenTextures;
import com.obvifen.client.storage.CraftAmountScreen;
import com.obvifen.client.storage.StorageDeviceScreen;
import com.obvifen.client.storage.TerminalScreen;
import com.obvifen.events.Rarity;
import com.obvifen.events.entity.ObvifenMobs;
import com.obvifen.events.entity.RunawayPig;
import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.NuclearContent;
import com.obvifen.industrial.ElectricArmorContent;
import com.obvifen.industrial.CropContent;
import com.obvifen.industrial.TransportContent;
import com.obvifen.industrial.transport.PipeBlockEntity;
import com.obvifen.industrial.transport.PipeType;
import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.item.ElectricArmorItem;
import com.obvifen.industrial.menu.MachineMenu;
import com.obvifen.storage.StackEntry;
import com.obvifen.storage.StorageContent;
import com.obvifen.storage.block.CraftingUnitBlockEntity;
import com.obvifen.storage.block.StorageBusBlockEntity;
import com.obvifen.storage.block.StorageDevice;
import com.obvifen.storage.Pattern;
import com.obvifen.storage.net.StorageNetManager;
import com.obvifen.storage.net.StorageNetwork;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.impl.Main;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Issue 12: the client's screens, renderers and flight key (J53–J56), driven as a player would. */
class ClientTest {
    /**
     * Neighbouring generator and controller positions shared by the terminal tests; their cables
     * and devices are laid out from x=2 onward.
     */
    private static final BlockPos GEN = new BlockPos(0, 64, 0);
    private static final BlockPos CTRL = new BlockPos(1, 64, 0);

    /**
     * A new world folder for every test, so no world state carries over between tests.
     */
    @TempDir Path dir;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;
    /**
     * The client singleton: its gui.screen() and player reflect what the server has opened and
     * sent.
     */
    final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void start() {
        server = TestServer.start(dir.resolve("world"));
        level = server.overworld();
        player = Main.joinClient(server, "Cli");
        // Stands the player a few blocks from the origin so every block placed or opened at y=64
        // near x=0..6 stays within reach.
        player.setPos(3, 65, 3);
    }

    @AfterEach
    void stop() { server.stopServer(); }

    /**
     * Each server tick also lets changes go out to the client, so checks of synced values wait on
     * this.
     */
    void tick(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    /**
     * Puts the block's item in the main hand and uses it on the centre of pos; the clicked air is
     * replaceable, so the block lands at pos itself, and the assert catches any other outcome.
     */
    void place(Block block, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block.asItem()));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false));
        assertTrue(level.getBlockState(pos).is(block), "placed " + block);
    }

    /** An empty-handed right click on the block; returns the screen the client opened. */
    Screen open(BlockPos pos) {
        // An empty hand makes the click reach the block's own use action instead of placing an
        // item.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
        // Null if the click opened nothing, which makes a following assertInstanceOf fail.
        return mc.gui.screen();
    }

    /**
     * Renders one frame at the given mouse position with partial tick 0; entries are recorded in
     * draw order, so index 0 is the first thing drawn, which the tests treat as the background
     * blit.
     */
    static GuiGraphicsExtractor draw(Screen screen, int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        screen.extractRenderState(g, mouseX, mouseY, 0);
        return g;
    }

    static List<String> texts(Screen screen) {
        List<String> out = new ArrayList<>();
        // Only Text entries count; blits, fills and items are dropped.
        for (var e : draw(screen, 0, 0).entries()) if (e instanceof GuiGraphicsExtractor.Text t) out.add(t.text());
        return out;
    }

    static void click(Screen screen, double x, double y, int button) {
        // Button 0 is the left button and 1 the right; the final false marks a single, not a
        // double, click.
        screen.mouseClicked(new MouseButtonEvent(x, y, button, 0), false);
    }

    static Block device(StorageDevice device) { return StorageContent.BLOCKS.get(device); }

    /**
     * The normalised stack key that StorageNetwork insert, extract and count take.
     */
    static ItemStackTemplate key(Item item) { return StackEntry.key(new ItemStack(item)); }

    // J53

    @Test
    void machineScreenShowsFullBatBoxAndTheMetalFormerButtonCyclesTheServerMode() {
        // A batbox filled with 40000 EU must show full text and a full charge bar; the metal
        // former's mode button must cycle the server-side mode through three values.
        BlockPos box = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(box, IndustrialContent.BATBOX.defaultBlockState().setValue(MachineBlock.FACING, Direction.NORTH));
        ((com.obvifen.industrial.energy.EnergySink) level.getBlockEntity(box)).injectEnergy(40_000);
        MachineScreen screen = assertInstanceOf(MachineScreen.class, open(box));
        // 40000 crosses the wire as two signed 16-bit halves and reads whole on the client.
        assertTrue(texts(screen).contains("40000 / 40000 EU"), texts(screen).toString());
        var blits = draw(screen, 0, 0).entries().stream()
                .filter(e -> e instanceof GuiGraphicsExtractor.Blit).map(e -> (GuiGraphicsExtractor.Blit) e).toList();
        // The bar is a blit 68 px wide taken from texture row 48, so a full store draws it at full
        // width.
        assertTrue(blits.stream().anyMatch(b -> b.width() == 68 && b.v() == 48), "a full 68 px charge bar");
        assertTrue(blits.get(0).texture().getPath().endsWith("container/batbox.png"));

        BlockPos formerPos = new BlockPos(4, 64, 0);
        level.setBlockAndUpdate(formerPos, CropContent.METAL_FORMER.defaultBlockState().setValue(MachineBlock.FACING, Direction.NORTH));
        Screen former = open(formerPos);
        assertTrue(texts(former).contains("gui.obvifen.metal_former.rolling"));
        // The panel is 176 px wide and as tall as the kind's guiHeight, centred in the screen;
        // (10, 40) inside it is the mode button.
        int left = (former.width - 176) / 2, top = (former.height - MachineKind.METAL_FORMER.guiHeight()) / 2;
        click(former, left + 10, top + 40, 0);
        // The click is sent to the server's menu; the tick lets the new mode come back so the
        // label can follow it.
        tick(1);
        assertEquals(1, ((MachineMenu) player.containerMenu).extra(), "the server's former now cuts");
        assertTrue(texts(former).contains("gui.obvifen.metal_former.cutting"));
        // Two more presses after mode 1 return to 0, so the cycle has exactly three modes.
        click(former, left + 10, top + 40, 0);
        click(former, left + 10, top + 40, 0);
        tick(1);
        assertEquals(0, ((MachineMenu) player.containerMenu).extra(), "three presses come back to rolling");
    }

    @Test
    void everyMachineKindOpensItsScreenWithItsTexture() {
        // x advances by 2 before each use, giving the machines positions 2, 4, 6 and so on, none
        // touching another.
        int x = 0;
        for (MachineKind kind : MachineKind.values()) {
            BlockPos pos = new BlockPos(x += 2, 64, 0);
            level.setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("obvifen", kind.id)).defaultBlockState());
            MachineScreen screen = assertInstanceOf(MachineScreen.class, open(pos), kind.id);
            // The first drawn entry is the background, and its texture path must resolve to a real
            // resource under /assets/obvifen/.
            var background = (GuiGraphicsExtractor.Blit) draw(screen, 0, 0).entries().get(0);
            assertNotNull(getClass().getResource("/assets/obvifen/" + background.texture().getPath()), kind.id);
            // The reactor draws its inventory label below the screen's height, out of sight.
            if (kind == MachineKind.NUCLEAR_REACTOR) {
                assertTrue(draw(screen, 0, 0).entries().stream().anyMatch(e -> e instanceof GuiGraphicsExtractor.Text t
                        && t.text().equals("container.inventory") && t.y() > screen.height), "the reactor hides the inventory label");
            }
        }
    }

    // J54: storage devices

    @Test
    void storageBusScreenButtonsChangeThePriority() {
        BlockPos bus = new BlockPos(2, 64, 0);
        place(device(StorageDevice.STORAGE_BUS), bus, Direction.UP);
        StorageDeviceScreen screen = assertInstanceOf(StorageDeviceScreen.class, open(bus));
        // The storage bus panel is 176x166; the +2 moves each click inside its button.
        int left = (screen.width - 176) / 2, top = (screen.height - 166) / 2;
        click(screen, left + 146 + 2, top + 56, 0); // +10
        click(screen, left + 32 + 2, top + 56, 0);  // -1
        // +10 then -1 gives 9 from a start of 0; the block entity already holds it before any
        // tick.
        assertEquals(9, ((StorageBusBlockEntity) level.getBlockEntity(bus)).priority());
        tick(1);
        // The label shows the new priority only after a tick brings it back to the client.
        assertTrue(texts(screen).contains("gui.obvifen.priority[9]"), texts(screen).toString());
    }

    // J54: terminals

    @Test
    void terminalScreenListsFiltersTakesDepositsAndStartsACraft() {
        // Eight coal in slot 1 fuel the generator; the tick starts it before the controller is
        // placed.
        place(IndustrialContent.GENERATOR, GEN, Direction.UP);
        ((Container) level.getBlockEntity(GEN)).setItem(1, new ItemStack(Items.COAL, 8));
        tick(1);
        place(device(StorageDevice.CONTROLLER), CTRL, Direction.UP);
        // Cables at y=64 from x=2 to 5; the drive, interface, crafting unit and terminal sit on
        // top of them at y=65.
        for (int x = 2; x < 6; x++) place(StorageContent.DATA_CABLE, new BlockPos(x, 64, 0), Direction.UP);
        BlockPos drive = new BlockPos(2, 65, 0), iface = new BlockPos(3, 65, 0);
        BlockPos cpu = new BlockPos(4, 65, 0), terminal = new BlockPos(5, 65, 0);
        place(device(StorageDevice.DRIVE), drive, Direction.UP);
        place(device(StorageDevice.INTERFACE), iface, Direction.UP);
        // The chest receives the pattern's raw gold and never returns an ingot, so the craft job
        // stays open until it is cancelled.
        place(Blocks.CHEST, iface.above(), Direction.UP); // the "furnace" that never gives back
        place(device(StorageDevice.CRAFTING_UNIT), cpu, Direction.UP);
        place(device(StorageDevice.TERMINAL), terminal, Direction.UP);
        ((Container) level.getBlockEntity(drive)).setItem(0, new ItemStack(StorageContent.STORAGE_CELL_4K));
        ItemStack pattern = new ItemStack(StorageContent.ENCODED_PATTERN);
        // A pattern turning one raw gold into one gold ingot, with the processing flag set.
        pattern.set(StorageContent.PATTERN, new Pattern(List.of(new ItemStack(Items.RAW_GOLD)),
                new ItemStack(Items.GOLD_INGOT), true, List.of()));
        ((Container) level.getBlockEntity(iface)).setItem(0, pattern);
        // Five ticks for the network to form before the controller's network is looked up.
        tick(5);
        StorageNetwork net = StorageNetManager.get(level, CTRL);
        // Counts of 20, 9 and 1 set the grid order, because the grid lists the largest count
        // first.
        net.insert(key(Items.STONE), 20, false);
        net.insert(key(Items.IRON_INGOT), 9, false);
        net.insert(key(Items.RAW_GOLD), 1, false);

        TerminalScreen screen = assertInstanceOf(TerminalScreen.class, open(terminal));
        tick(1);
        // The terminal panel is 195x222, centred like the machine panels.
        int left = (screen.width - 195) / 2, top = (screen.height - 222) / 2;
        // Most stored first; the craft-only gold ingot last with a "+".
        assertEquals(List.of(Items.STONE, Items.IRON_INGOT, Items.RAW_GOLD, Items.GOLD_INGOT), grid(screen, top));
        assertTrue(texts(screen).contains("+"));

        // Clicking the search field focuses it so that charTyped goes into it.
        click(screen, left + 84, top + 7, 0); // the search field
        for (char c : "ingot".toCharArray()) screen.charTyped(new CharacterEvent(c, 0));
        // "ingot" keeps only the two items whose names contain it: the stored iron and the
        // craft-only gold.
        assertEquals(List.of(Items.IRON_INGOT, Items.GOLD_INGOT), grid(screen, top));

        // After filtering, the top-left slot holds iron ingots; a left click takes all 9 from the
        // network at once.
        click(screen, left + 10, top + 20, 0); // take the stack onto the cursor
        assertEquals(0, net.count(key(Items.IRON_INGOT)));
        tick(1);
        AbstractContainerMenu clientMenu = mc.player.containerMenu;
        // The carried stack reaches the client's menu only after a tick.
        assertEquals(9, clientMenu.getCarried().getCount());
        // A right click puts back one ingot and the following left click the other 8, so the
        // network holds 9 again.
        click(screen, left + 10, top + 20, 1); // right click deposits one
        click(screen, left + 10, top + 20, 0); // then the rest
        assertEquals(9, net.count(key(Items.IRON_INGOT)));
        tick(1);
        assertTrue(clientMenu.getCarried().isEmpty());

        // Five backspaces delete the five letters of "ingot", so the unfiltered four-item grid
        // returns.
        for (int i = 0; i < 5; i++) screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_BACKSPACE, 0, 0));
        assertEquals(4, grid(screen, top).size());
        // Column 3 of the first row holds the craft-only gold ingot, and clicking it opens the
        // amount screen instead of taking items.
        click(screen, left + 8 + 3 * 18 + 2, top + 20, 0); // the gold ingot, craft-only
        CraftAmountScreen amount = assertInstanceOf(CraftAmountScreen.class, mc.gui.screen());
        player.systemMessages.clear();
        // The Start button sits at (12, 72) in the 176x92 amount panel; the reply key carries the
        // amount, 1, as its first argument.
        click(amount, (amount.width - 176) / 2 + 12, (amount.height - 92) / 2 + 72, 0); // Start
        assertTrue(player.systemMessages.get(0).getString().startsWith("storage.obvifen.craft_started[1"));
        assertSame(screen, mc.gui.screen(), "back to the terminal");
        assertNotNull(((CraftingUnitBlockEntity) level.getBlockEntity(cpu)).job());

        // Four ticks later the job still stands, since the chest holds the raw gold and sends
        // nothing back.
        tick(4);
        assertNotNull(((CraftingUnitBlockEntity) level.getBlockEntity(cpu)).job());
        assertTrue(texts(screen).contains("gui.obvifen.jobs"), "the jobs panel");
        // The cancel button lies just outside the panel's right edge, near its bottom.
        click(screen, left + 195 + 8, top + 222 - 16, 0); // cancel jobs
        tick(1);
        assertNull(((CraftingUnitBlockEntity) level.getBlockEntity(cpu)).job());
        // No item changes follow the cancel, so the 20-tick resync is what removes the panel.
        tick(20); // an unchanged network still resyncs its jobs once a second
        assertFalse(texts(screen).contains("gui.obvifen.jobs"));
    }

    /** The items drawn in the terminal's grid, in order. */
    static List<Item> grid(Screen screen, int top) {
        // Only item entries above top + 18 + 6*18 count, which keeps the grid rows and leaves out
        // the player inventory drawn below them.
        return draw(screen, 0, 0).entries().stream()
                .filter(e -> e instanceof GuiGraphicsExtractor.Item i && i.y() < top + 18 + 6 * 18)
                .map(e -> ((GuiGraphicsExtractor.Item) e).stack().getItem()).toList();
    }

    // J55

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void renderersPickTheRarityTextureScaleTheGoblinAndDrawPipeItems() {
        // A model set with no baked models is enough for the renderers' factories here.
        var context = new EntityRendererProvider.Context(new EntityModelSet());
        LivingEntityRenderer pigs = (LivingEntityRenderer) EntityRendererRegistry.provider(ObvifenMobs.RUNAWAY_PIG).create(context);
        RunawayPig pig = ObvifenMobs.RUNAWAY_PIG.create(level, EntitySpawnReason.COMMAND);
        // The epic rarity's ordinal picks its entry from the RUNAWAY_PIG texture array.
        pig.setRarity(Rarity.EPIC);
        LivingEntityRenderState state = (LivingEntityRenderState) pigs.createRenderState(pig, 0);
        assertEquals(ObvifenTextures.RUNAWAY_PIG[Rarity.EPIC.ordinal()], pigs.getTextureLocation(state));
        assertEquals("textures/entity/runaway_pig_epic.png", pigs.getTextureLocation(state).getPath());

        LivingEntityRenderer goblins = (LivingEntityRenderer) EntityRendererRegistry.provider(ObvifenMobs.MYSTERY_GOBLIN).create(context);
        LivingEntity goblin = ObvifenMobs.MYSTERY_GOBLIN.create(level, EntitySpawnReason.COMMAND);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        goblins.submit((LivingEntityRenderState) goblins.createRenderState(goblin, 0), new PoseStack(), collector, new CameraRenderState());
        // The first submission is the goblin's body model, drawn at 0.7 of full height.
        var body = (SubmitNodeCollector.ModelSubmission) collector.submissions().get(0);
        assertEquals(0.7f, body.pose().scaleY(), 1e-6);
        assertEquals(ObvifenTextures.MYSTERY_GOBLIN, body.renderType().texture());

        // The pipe renderer draws what the client's copy of a pipe carries, at half size, just below the centre.
        BlockPos pipePos = new BlockPos(1, 64, 0);
        // Two cobblestone pipes at x=1 and x=2; the diamond enters the first from its west side.
        for (int x = 1; x <= 2; x++) place(TransportContent.PIPES.get(PipeType.COBBLESTONE), new BlockPos(x, 64, 0), Direction.UP);
        ((PipeBlockEntity) level.getBlockEntity(pipePos)).inject(new ItemStack(Items.DIAMOND), Direction.WEST);
        // Two ticks let the pipe's contents reach the client's copy, which the renderer reads.
        tick(2);
        PipeBlockEntity copy = (PipeBlockEntity) mc.level.getBlockEntity(pipePos);
        BlockEntityRenderer pipes = BlockEntityRenderers.provider(TransportContent.PIPE_BE)
                .create(new BlockEntityRendererProvider.Context(new ItemModelResolver()));
        var pipeState = pipes.createRenderState();
        // Partial tick 0 and a camera at the origin; the renderer is handed the client's block
        // entity, not the server's.
        pipes.extractRenderState(copy, pipeState, 0, Vec3.ZERO, null);
        collector = new SubmitNodeCollector();
        pipes.submit(pipeState, new PoseStack(), collector, new CameraRenderState());
        var item = (SubmitNodeCollector.ItemSubmission) collector.submissions().getFirst();
        // Exactly one submission: the carried diamond, at half scale and 0.38 up.
        assertEquals(1, collector.submissions().size());
        assertEquals(0.5f, item.pose().scaleX(), 1e-6);
        assertEquals(0.38, item.pose().y(), 1e-6);
    }

    // J56

    @Test
    void flightKeyTogglesTheWornJetpackOncePerPress() {
        // A charged jetpack is worn so the flight key has something to toggle.
        ItemStack jetpack = ElectricArmorContent.ELECTRIC_JETPACK.charged();
        player.setItemSlot(EquipmentSlot.CHEST, jetpack);
        boolean before = ElectricArmorItem.flightOff(jetpack);
        KeyMapping.click(GLFW.GLFW_KEY_H);
        // The key press is handled on the next client tick, which sends one toggle to the server.
        mc.tick();
        assertNotEquals(before, ElectricArmorItem.flightOff(player.getItemBySlot(EquipmentSlot.CHEST)));
        // Two quick presses send two toggles; a tick without a press sends none.
        KeyMapping.click(GLFW.GLFW_KEY_H);
        // From the flipped state, two presses flip it twice and the second tick adds nothing, so
        // it must still differ from before; a lost press or an extra toggle would bring back the
        // original value.
        KeyMapping.click(GLFW.GLFW_KEY_H);
        mc.tick();
        mc.tick();
        assertNotEquals(before, ElectricArmorItem.flightOff(player.getItemBySlot(EquipmentSlot.CHEST)));
    }

    /** Loads a saved int (hull heat, lava, water) into the machine at pos and syncs it. */
    void load(BlockPos pos, String name, int value) {
        // The tag holds only this one int, and the tick afterwards sends the new value to the open
        // screen.
        CompoundTag tag = new CompoundTag();
        tag.putInt(name, value);
        level.getBlockEntity(pos).loadWithComponents(tag, level.registryAccess());
        tick(1);
    }

    /** Whether the machine screen draws this fill (panel coordinates). */
    static boolean fills(Screen s, MachineKind kind, int x0, int y0, int x1, int y1, int color) {
        // Turns panel coordinates into screen coordinates with the same centring the screen uses,
        // then looks for an exactly equal Fill: corners and ARGB colour must all match.
        int l = (s.width - 176) / 2, t = (s.height - kind.guiHeight()) / 2;
        return draw(s, 0, 0).entries().contains(new GuiGraphicsExtractor.Fill(l + x0, t + y0, l + x1, t + y1, color));
    }

    /**
     * Adds reactor chambers on more and more sides, checking how far the grey overlay reaches and
     * the heat bar's width and colour each time, then checks the tank levels of two fluid
     * machines.
     */
    @Test
    void reactorGreysColumnsPastItsChambersColoursItsHeatBarAndTanksShowTheirLevel() {
        MachineKind r = MachineKind.NUCLEAR_REACTOR;
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(pos, NuclearContent.NUCLEAR_REACTOR.defaultBlockState());
        Screen screen = open(pos);
        // Each row holds chambers to add, hull heat, expected bar width of 160 px and colour;
        // chambers go on the six sides in Direction order, giving 1, 2 and 6 in total.
        int[][] steps = {{1, 7200, 115, 0xFFE03020}, {1, 4200, 67, 0xFFE0B020}, {4, 3800, 61, 0xFF3CB43C}};
        int chambers = 0; // 3 columns + 1 per chamber; heat bar 160 px, red from 70%, yellow from 40%
        for (int[] st : steps) {
            for (int n = 0; n < st[0]; n++)
                level.setBlockAndUpdate(pos.relative(Direction.values()[chambers++]), NuclearContent.REACTOR_CHAMBER.defaultBlockState());
            load(pos, "HullHeat", st[1]);
            // With 1 chamber the grey starts at 7 + (3+1)*18 = 79 px and runs to 169; once all 6
            // sides hold chambers no grey fill is expected.
            assertEquals(chambers < 6, fills(screen, r, 7 + (3 + chambers) * 18, 17, 169, 125, 0xB0202020), "grey past the open columns");
            assertTrue(fills(screen, r, 8, 127, 8 + st[2], 129, st[3]), "heat " + st[1]);
        }
        // After the last step there is no grey fill anywhere on the screen.
        assertTrue(draw(screen, 0, 0).entries().stream().noneMatch(e -> e instanceof GuiGraphicsExtractor.Fill f && f.color() == 0xB0202020));

        for (MachineKind kind : List.of(MachineKind.GEOTHERMAL_GENERATOR, MachineKind.ORE_WASHING_PLANT)) {
            boolean washer = kind == MachineKind.ORE_WASHING_PLANT;
            BlockPos at = new BlockPos(6, 64, washer ? 0 : 4); // within reach
            level.setBlockAndUpdate(at, BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("obvifen", kind.id)).defaultBlockState());
            Screen tank = open(at);
            // 4000 of 8000 mB fills 26 of the 52 px gauge: the washer's water fill runs from y 43
            // to 69.
            load(at, washer ? "Water" : "Lava", 4000); // half of 8000: 26 px of 52
            assertTrue(washer ? fills(tank, kind, 9, 43, 23, 69, 0xFF3A6ED8) : fills(tank, kind, 81, 43, 97, 69, 0xFFD8520E));
        }
    }

    /** A powered network with a 64k cell and this terminal, opened. */
    TerminalScreen terminal(StorageDevice device) {
        // Same generator and controller layout as the terminal test above, but with two cables, a
        // 64k cell and the chosen terminal at (3, 65, 0).
        place(IndustrialContent.GENERATOR, GEN, Direction.UP);
        ((Container) level.getBlockEntity(GEN)).setItem(1, new ItemStack(Items.COAL, 8));
        tick(1);
        place(device(StorageDevice.CONTROLLER), CTRL, Direction.UP);
        for (int x = 2; x < 4; x++) place(StorageContent.DATA_CABLE, new BlockPos(x, 64, 0), Direction.UP);
        place(device(StorageDevice.DRIVE), new BlockPos(2, 65, 0), Direction.UP);
        ((Container) level.getBlockEntity(new BlockPos(2, 65, 0))).setItem(0, new ItemStack(StorageContent.STORAGE_CELL_64K));
        place(device(device), new BlockPos(3, 65, 0), Direction.UP);
        // Five ticks let the network form before the terminal is opened.
        tick(5);
        return assertInstanceOf(TerminalScreen.class, open(new BlockPos(3, 65, 0)));
    }

    /**
     * Fills a crafting terminal with 60 item kinds to test scroll limits, the name sort and the
     * clear button.
     */
    @Test
    void craftingTerminalScrollsWithinRangeSortsByNameAndClearsItsGrid() {
        TerminalScreen screen = terminal(StorageDevice.CRAFTING_TERMINAL);
        StorageNetwork net = StorageNetManager.get(level, CTRL);
        List<Item> kinds = BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("minecraft"))
                .map(BuiltInRegistries.ITEM::getValue).filter(i -> i != Items.AIR).limit(60).toList();
        // Counts from 100 down to 41 make the count order match the order of kinds.
        for (int i = 0; i < 60; i++) net.insert(key(kinds.get(i)), 100 - i, false);
        tick(4); // changes go out every 4 ticks
        // This terminal's panel is 246 px tall; its grid shows 4 rows of 9, so 36 items.
        int left = (screen.width - 195) / 2, top = (screen.height - 246) / 2;
        assertEquals(kinds.subList(0, 36), grid(screen, top), "4 rows, most stored first");
        for (int i = 0; i < 5; i++) screen.mouseScrolled(left + 50, top + 50, 0, -1);
        // 60 items need 7 rows and 4 are shown, so the furthest scroll is 3 rows: items 27 to 59,
        // however many more steps are taken.
        assertEquals(kinds.subList(27, 60), grid(screen, top), "7 rows scroll at most 3");
        // Clicks on the scrollbar jump straight to a position: the top at y 18 shows row 0, the
        // bottom at y 89 row 3.
        click(screen, left + 180, top + 18, 0); // the scrollbar's top, then its bottom
        assertEquals(kinds.subList(0, 36), grid(screen, top));
        click(screen, left + 180, top + 89, 0);
        assertEquals(kinds.subList(27, 60), grid(screen, top));

        click(screen, left + 177, top + 5, 0); // "#": sort by name
        var byName = java.util.Comparator.comparing((Item i) -> new ItemStack(i).getHoverName().getString());
        // The name sort keeps the scroll at row 3, so the last 33 names in sorted order are shown.
        assertEquals(kinds.stream().sorted(byName).toList().subList(27, 60), grid(screen, top));
        // Taking out the 24 kinds from 36 on leaves 36, one screenful, so the scroll drops back to
        // row 0.
        for (Item i : kinds.subList(36, 60)) net.extract(key(i), 100, false);
        tick(4);
        assertEquals(kinds.subList(0, 36).stream().sorted(byName).toList(), grid(screen, top), "scroll clamps to 0");

        // Slot 0 is in the crafting grid; the "x" button returns its 3 items, so 100 + 3 = 103.
        player.containerMenu.slots.get(0).set(new ItemStack(kinds.get(0), 3));
        click(screen, left + 84, top + 98, 0); // "x": the grid goes back to the network
        assertEquals(103, net.count(key(kinds.get(0))));
    }

    @Test
    void patternTerminalButtonsToggleTheModeEncodeAndClear() {
        TerminalScreen screen = terminal(StorageDevice.PATTERN_TERMINAL);
        // The craft area starts 96 px below the panel's top; the button offsets below are relative
        // to it.
        int left = (screen.width - 195) / 2, top = (screen.height - 246) / 2 + 96; // the craft area
        AbstractContainerMenu menu = player.containerMenu;
        // The mode label changes to its other text only after the tick brings the mode back from
        // the server.
        assertTrue(texts(screen).contains("Кр"));
        click(screen, left + 120, top + 40, 0); // mode
        tick(1);
        assertTrue(texts(screen).contains("Обр"), "the label follows the synced mode");
        // Slot 0 takes two raw iron as input, 12 the output, 10 the blank pattern; ">" writes the
        // encoded pattern into slot 11.
        menu.slots.get(0).set(new ItemStack(Items.RAW_IRON, 2));
        menu.slots.get(12).set(new ItemStack(Items.IRON_INGOT));
        menu.slots.get(10).set(new ItemStack(StorageContent.BLANK_PATTERN));
        click(screen, left + 125, top + 22, 0); // ">" encodes
        assertTrue(menu.slots.get(11).getItem().get(StorageContent.PATTERN).processing());
        click(screen, left + 84, top + 2, 0); // "x" clears the inputs
        assertTrue(menu.slots.get(0).getItem().isEmpty());
    }
}

/*
 * Runs a real server with one joined player and checks the industrial content end to end:
 * registration and resources, placing and breaking machines, processing with upgrades, generators,
 * cable loss and overloads on the energy net, storage and transformers, charge slots, the mass
 * fabricator, the nuclear reactor, the tesla coil and teleporters. Each test starts its own server
 * on a new world in a temporary directory and stops it afterwards, so no state carries from one
 * test to the next. The helpers set machine blocks directly, take the block entity the level made,
 * hand it EU as the net would, and then advance the server a counted number of ticks before the
 * asserts read energy, slots and block state. Values on the client are read from the client
 * player's open menu, one tick after the server changes them.
 */
package com.obvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.IndustrialMobs;
import com.obvifen.industrial.AdvancedContent;
import com.obvifen.industrial.OreProcessingContent;
import com.obvifen.industrial.NuclearContent;
import com.obvifen.industrial.CropContent;
import com.obvifen.industrial.MiningContent;
import com.obvifen.industrial.block.CableBlock;
import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.blockentity.ElectricBlockEntity;
import com.obvifen.industrial.blockentity.NuclearReactorBlockEntity;
import com.obvifen.industrial.blockentity.TeleporterBlockEntity;
import com.obvifen.industrial.energy.EnergySink;
import com.obvifen.industrial.item.ElectricItem;
import com.obvifen.industrial.menu.MachineMenu;
import com.obvifen.industrial.mob.RadioactiveZombie;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.impl.Main;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Issue 8: industrial content, machines and the energy net (J27–J36), then the rules they rest on. */
class MachinesTest {
    /**
     * A full redstone block next to or under a machine powers it; the tests use it to switch on
     * reactors, the tesla coil, a teleporter and a transformer's step-up mode.
     */
    static final BlockState REDSTONE = Blocks.REDSTONE_BLOCK.defaultBlockState();

    /**
     * JUnit gives every test a new empty directory, so every server starts on a world nothing has
     * touched.
     */
    @TempDir Path dir;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer alex;

    @BeforeEach
    void start() {
        // The world is kept under the temporary directory; the overworld and the joined player are
        // taken from this server and used by all helpers.
        server = TestServer.start(dir.resolve("world"));
        level = server.overworld();
        // Joins a player named Alex; every placement, click and menu in the tests goes through
        // this player.
        alex = Main.joinClient(server, "Alex");
    }

    @AfterEach
    void stop() { server.stopServer(); }

    /** Alex stands by pos, looks (yRot, xRot) and uses the block's item on the ground below pos. */
    void placeAsPlayer(Block block, BlockPos pos, float yRot, float xRot) {
        // The iron block under pos gives the click a solid top face to target, so the item is
        // placed on it, at pos itself.
        level.setBlockAndUpdate(pos.below(), Blocks.IRON_BLOCK.defaultBlockState());
        // The player stands at the block's centre on x and two and a half blocks south on z, and
        // yaw and pitch decide the facing: with yRot -90 the player looks east and the macerator
        // comes out facing WEST, opposite the look.
        alex.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5, yRot, xRot);
        ItemStack stack = new ItemStack(block);
        // The stack must also be in the main hand because placing shrinks the held stack; the
        // caller then checks that the hand is empty.
        alex.setItemSlot(EquipmentSlot.MAINHAND, stack);
        useOn(stack, pos.below());
    }

    void useOn(ItemStack held, BlockPos target) {
        // Sends a right-click through the server game mode, aimed at the centre of target's top
        // face; with a block item this places above target, and with an empty hand it uses the
        // block itself.
        alex.gameMode.useItemOn(alex, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(target.getX() + 0.5, target.getY() + 1, target.getZ() + 0.5), Direction.UP, target, false));
    }

    MachineMenu open(BlockPos pos) {
        // Yaw 180 looks north toward the machine from its south side, and the empty hand makes the
        // click open the menu instead of placing anything.
        alex.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5, 180, 0);
        alex.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        useOn(ItemStack.EMPTY, pos);
        // Fails the test unless the player's server-side container is now a MachineMenu, and hands
        // that menu back for clicking.
        return assertInstanceOf(MachineMenu.class, alex.containerMenu);
    }

    /**
     * Data synced from the server shows up here only after a server tick, so callers tick once
     * before reading it.
     */
    static MachineMenu clientMenu() { return assertInstanceOf(MachineMenu.class, Minecraft.getInstance().player.containerMenu); }

    /** A machine as a built layout (its block entity comes with it), facing north, slots filled in order. */
    <T extends ElectricBlockEntity> T put(BlockPos pos, Block block, ItemStack... items) {
        // With no items the array is empty and this is just the facing overload with NORTH.
        T machine = put(pos, block, Direction.NORTH);
        // Slots fill by argument position and a null argument skips one, e.g. put(pos, MACERATOR,
        // ore, null, battery) puts ore in slot 0, leaves slot 1 empty and puts the battery in slot
        // 2.
        for (int i = 0; i < items.length; i++) if (items[i] != null) machine.setItem(i, items[i]);
        return machine;
    }

    /**
     * The cast is unchecked: a block entity of the wrong type fails only where the caller assigns
     * or uses the result.
     */
    @SuppressWarnings("unchecked")
    <T extends ElectricBlockEntity> T put(BlockPos pos, Block block, Direction facing) {
        // setBlockAndUpdate creates the block entity together with the state, so no player, item
        // or loot table is involved.
        level.setBlockAndUpdate(pos, block.defaultBlockState().setValue(MachineBlock.FACING, facing));
        return (T) level.getBlockEntity(pos);
    }

    /** EU handed in as the energy net does. */
    static <T extends ElectricBlockEntity> T fed(T sink, double eu) {
        ((EnergySink) sink).injectEnergy(eu);
        // Returns the same machine so a put can be fed inline; the cast needs a machine that
        // accepts energy, and it gets eu as one delivery from the net.
        return sink;
    }

    void cables(Block cable, BlockPos from, int count) {
        // Lays cables in a straight line eastward from from, e.g. from x 1 with count 4 fills x 1
        // to 4, which reaches a machine at x 5.
        for (int i = 0; i < count; i++) level.setBlockAndUpdate(from.relative(Direction.EAST, i), cable.defaultBlockState());
    }

    /**
     * Each server tick moves game time on by one; the tests count ticks to hit exact progress
     * points.
     */
    void tick(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    /**
     * Every setup sits at y 64 and is spread out by x and z, so separate machines in one test do
     * not touch each other.
     */
    static BlockPos at(int x, int z) { return new BlockPos(x, 64, z); }

    /**
     * A full RE battery, 10,000 EU, as the creative tab check expects.
     */
    static ItemStack charged() { return IndustrialContent.RE_BATTERY.charged(); }

    static ItemStack of(ItemLike item, int count) { return new ItemStack(item, count); }

    /** The machine's slot holds count of the item (0: nothing). */
    static void holds(ElectricBlockEntity machine, int slot, int count, ItemLike item) {
        // The count is checked first, so an empty slot passes a count of 0 whatever item is
        // passed.
        assertEquals(count, machine.getItem(slot).getCount());
        // The item is checked only for a non-empty stack, and the stack's text is the failure
        // message.
        if (count > 0) assertTrue(machine.getItem(slot).is(item.asItem()), machine.getItem(slot).toString());
    }

    RadioactiveZombie zombie(double x) {
        RadioactiveZombie zombie = new RadioactiveZombie(IndustrialMobs.RADIOACTIVE_ZOMBIE, level);
        // At z 0.5 the zombie shares a row with machines at block z 0, so from a machine at block
        // x 0 its distance is x minus 0.5, e.g. 3.5 gives 3 blocks.
        zombie.setPos(x, 64, 0.5);
        level.addFreshEntity(zombie);
        return zombie;
    }

    // J27

    @Test
    void contentIsRegisteredWithTabsNamesAndScreens() throws Exception {
        // Every machine kind needs a block entity type, a menu registered under its id and a GUI
        // texture at textures/gui/container/<id>.png on the classpath; the id is the failure
        // message.
        for (MachineKind kind : MachineKind.values()) {
            assertNotNull(IndustrialContent.blockEntityType(kind), kind.id);
            assertNotNull(BuiltInRegistries.MENU.getValue(IndustrialContent.id(kind.id)), kind.id);
            assertNotNull(getClass().getResource("/assets/obvifen/textures/gui/container/" + kind.id + ".png"), kind.id);
        }
        // The industrial tab must show the reactor and list the RE battery twice, first with 0
        // charge and then with 10,000.
        List<ItemStack> industrial = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(IndustrialContent.id("industrial")).getDisplayItems();
        assertTrue(industrial.stream().anyMatch(s -> s.is(NuclearContent.NUCLEAR_REACTOR.asItem())));
        assertEquals(List.of(0, 10_000), industrial.stream().filter(s -> s.is(IndustrialContent.RE_BATTERY))
                .map(ElectricItem::getCharge).toList()); // electric items: empty and charged
        assertFalse(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(IndustrialContent.id("mobs")).getDisplayItems().isEmpty());

        // The English language file is read from the classpath as JSON, and every registered
        // machine or cable block needs its description key in it.
        JsonObject lang = JsonParser.parseString(new String(getClass().getResourceAsStream(
                "/assets/obvifen/lang/en_us.json").readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        for (var id : BuiltInRegistries.BLOCK.keySet()) {
            Block block = BuiltInRegistries.BLOCK.getValue(id);
            if (block instanceof MachineBlock || block instanceof CableBlock) assertTrue(lang.has(block.getDescriptionId()), id.toString());
        }
        // The tab title key is checked on its own since it is no block description id.
        assertTrue(lang.has("itemGroup.obvifen.industrial"));
    }

    // J28

    @Test
    void playerPlacesOpensFillsAndBreaksAMachine() {
        BlockPos pos = at(0, 0);
        // Placing consumes the held block and turns it opposite to the player's look.
        placeAsPlayer(IndustrialContent.MACERATOR, pos, -90, 0); // looking east
        BlockState state = level.getBlockState(pos);
        assertEquals(IndustrialContent.MACERATOR.defaultBlockState().setValue(MachineBlock.FACING, Direction.WEST), state);
        assertTrue(alex.getMainHandItem().isEmpty());
        // Pitch 90 looks straight down, and the batbox then faces UP.
        placeAsPlayer(IndustrialContent.BATBOX, at(3, 0), 0, 90); // looking down: storage faces up too
        assertEquals(Direction.UP, level.getBlockState(at(3, 0)).getValue(MachineBlock.FACING));

        MachineMenu menu = open(pos);
        ElectricBlockEntity macerator = (ElectricBlockEntity) level.getBlockEntity(pos);
        // With 4 iron ore carried, a click on menu slot 1 keeps all 4 in hand, and a click on slot
        // 0, the input, moves all 4 into the machine.
        menu.setCarried(new ItemStack(Items.IRON_ORE, 4));
        menu.clicked(1, 0, ContainerInput.PICKUP, alex); // the output slot takes nothing
        assertEquals(4, menu.getCarried().getCount());
        menu.clicked(0, 0, ContainerInput.PICKUP, alex);
        assertEquals(4, macerator.getItem(0).getCount());

        // Shift-click puts each item where its role allows: battery to discharge, upgrades to the column.
        alex.getInventory().setItem(9, charged());
        // Player inventory slots follow the machine's own slots in the menu, so index 9 is menu
        // slot 7 and index 10 is menu slot 8 for this macerator.
        alex.getInventory().setItem(10, new ItemStack(AdvancedContent.OVERCLOCKER_UPGRADE, 2));
        // Shift-clicking sends the battery to machine slot 2 and both upgrades to slot 3.
        menu.clicked(7, 0, ContainerInput.QUICK_MOVE, alex);
        menu.clicked(8, 0, ContainerInput.QUICK_MOVE, alex);
        holds(macerator, 2, 1, IndustrialContent.RE_BATTERY);
        assertEquals(2, macerator.getItem(3).getCount());
        // After one tick the battery shows on the client, and with ore, power and upgrades the
        // macerator is running, so its state is ACTIVE.
        tick(1);
        assertTrue(clientMenu().slots.get(2).getItem().is(IndustrialContent.RE_BATTERY));
        assertTrue(level.getBlockState(pos).getValue(MachineBlock.ACTIVE));

        alex.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_PICKAXE)); // its loot table gives the machine back
        alex.gameMode.destroyBlock(pos);
        assertTrue(level.getBlockState(pos).isAir());
        // The drops hold the slot contents in slot order, ore from 0, battery from 2, upgrades
        // from 3, then the machine itself; the list compares count and id as text.
        assertEquals(List.of("4 minecraft:iron_ore", "1 obvifen:re_battery", "2 obvifen:overclocker_upgrade", "1 obvifen:macerator"),
                level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream().map(e -> e.getItem().toString()).toList());
        tick(1);
        assertNull(alex.containerMenu); // the menu of a broken machine closes
    }

    @Test
    void rubberLeavesBrokenByHandDropSomeSaplingsAndNeverThemselves() {
        // An empty hand means no tool at all, so the leaves give only what their loot rolls give
        // by hand.
        alex.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // 200 leaves on a 20 by 10 grid: i % 20 is x and i / 20 is z, e.g. i = 45 breaks the leaf
        // at (5, 2).
        for (int i = 0; i < 200; i++) {
            level.setBlockAndUpdate(at(i % 20, i / 20), IndustrialContent.RUBBER_LEAVES.defaultBlockState());
            alex.gameMode.destroyBlock(at(i % 20, i / 20));
        }
        // A box 30 blocks around the grid's corner holds all 200 positions and every drop.
        List<ItemStack> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(at(0, 0)).inflate(30)).stream()
                .map(ItemEntity::getItem).toList();
        assertTrue(drops.stream().allMatch(stack -> stack.is(IndustrialContent.RUBBER_SAPLING.asItem())), drops.toString());
        // Both bounds must hold: at least one sapling and fewer than one per leaf; the exact count
        // depends on the random rolls.
        assertTrue(drops.size() > 0 && drops.size() < 200, "about 1 in 20 leaves gives a sapling: " + drops.size());
    }

    // J29

    @Test
    void processingMachinesWorkTheirTablesWithUpgrades() {
        // For these processors slot 0 is the input, 1 the output, 2 the battery and 3 onward the
        // upgrades, as the shift-click test placed them.
        ElectricBlockEntity macerator = put(at(0, 0), IndustrialContent.MACERATOR, of(Items.IRON_ORE, 1), null, charged());
        ElectricBlockEntity fast = put(at(2, 0), IndustrialContent.MACERATOR, of(Items.COBBLESTONE, 1), null, charged(),
                of(AdvancedContent.OVERCLOCKER_UPGRADE, 2)); // 300 ticks * 0.7^2 = 147
        ElectricBlockEntity furnace = put(at(4, 0), IndustrialContent.ELECTRIC_FURNACE, of(Items.RAW_IRON, 1), null, charged(),
                of(AdvancedContent.ENERGY_STORAGE_UPGRADE, 1), of(AdvancedContent.TRANSFORMER_UPGRADE, 1));
        ElectricBlockEntity compressor = put(at(8, 0), IndustrialContent.COMPRESSOR, of(Items.SNOWBALL, 7), null, charged());
        ElectricBlockEntity recycler = put(at(10, 0), OreProcessingContent.RECYCLER, of(Items.STICK, 1), null, charged());
        ItemStack crushed = of(IndustrialContent.CRUSHED_IRON_ORE, 1);
        // For the washing plant slot 0 takes the crushed ore, slot 1 the battery and slot 5 the
        // water bucket; products come out in slots 2 to 4 and the empty bucket in 6.
        ElectricBlockEntity washer = put(at(12, 0), OreProcessingContent.ORE_WASHING_PLANT, crushed, charged(), null, null, null,
                of(Items.WATER_BUCKET, 1));
        // A copy, so this washer has its own stack; it gets no water and makes nothing in the 501
        // ticks.
        ElectricBlockEntity dryWasher = put(at(14, 0), OreProcessingContent.ORE_WASHING_PLANT, crushed.copy(), charged());
        // The centrifuge gets purified tin in slot 0 and 40 redstone in slot 1, and no battery.
        ElectricBlockEntity centrifuge = put(at(16, 0), OreProcessingContent.THERMAL_CENTRIFUGE,
                of(OreProcessingContent.PURIFIED_TIN_ORE, 1), of(Items.REDSTONE, 40));

        // The metal former's mode button, pressed on the client's screen, switches it to cutting.
        BlockPos formerPos = at(18, 0);
        ElectricBlockEntity former = put(formerPos, CropContent.METAL_FORMER, of(IndustrialContent.COPPER_PLATE, 1), null, charged());
        MachineMenu menu = open(formerPos);
        // Button 0 is pressed through the client game mode, and after a tick the client menu's
        // extra value reads 1, the cutting mode.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, 0);
        tick(1);
        assertEquals(1, clientMenu().extra());
        // 10,416 is the furnace's capacity once one energy storage upgrade is added.
        assertEquals(10_416, furnace.capacity()); // + one storage upgrade
        assertEquals(2, ((EnergySink) furnace).getSinkTier()); // + one transformer upgrade

        // Counting the tick above, 147 ticks have passed: the overclocked macerator is done and
        // the plain one, which needs 300, is not.
        tick(146);
        holds(fast, 1, 1, Items.SAND);
        holds(macerator, 1, 0, Items.AIR);
        // 153 more make 300 in all; one iron ore gives 2 crushed ore, and the furnace, compressor
        // and former also finish by now.
        tick(153); // 300
        holds(macerator, 1, 2, IndustrialContent.CRUSHED_IRON_ORE);
        holds(furnace, 1, 1, Items.IRON_INGOT);
        holds(compressor, 1, 1, Items.SNOW_BLOCK);
        assertEquals(3, compressor.getItem(0).getCount()); // 4 snowballs a block; 3 are too few
        assertEquals(1, recycler.getItem(0).getCount()); // sticks are not recycled
        // The former in cutting mode turned one copper plate into 2 copper cables.
        holds(former, 1, 2, IndustrialContent.COPPER_CABLE);
        // One more tick with nothing left to process turns the macerator's ACTIVE state off.
        tick(1);
        assertFalse(level.getBlockState(at(0, 0)).getValue(MachineBlock.ACTIVE));

        tick(200); // 501: washing takes 500 ticks and 1000 water
        // One crushed ore washed gives one purified ore, 2 tiny iron dust and one stone dust.
        holds(washer, 2, 1, OreProcessingContent.PURIFIED_IRON_ORE);
        holds(washer, 3, 2, OreProcessingContent.TINY_IRON_DUST);
        holds(washer, 4, 1, OreProcessingContent.STONE_DUST);
        holds(washer, 6, 1, Items.BUCKET);
        holds(dryWasher, 2, 0, Items.AIR);
        holds(centrifuge, 2, 0, Items.AIR); // still heating to 1000
        // 1000 more ticks let the centrifuge reach its heat and finish, giving tin dust and tiny
        // iron dust.
        tick(1000);
        holds(centrifuge, 2, 1, OreProcessingContent.TIN_DUST);
        holds(centrifuge, 3, 1, OreProcessingContent.TINY_IRON_DUST);
    }

    // J30

    @Test
    void generatorsTurnFuelLavaSunWindAndWaterIntoEU() {
        // The generator's fuel goes in slot 1; slot 0 stays empty.
        ElectricBlockEntity generator = put(at(0, 0), IndustrialContent.GENERATOR, null, of(Items.COAL, 1));
        ElectricBlockEntity geo = put(at(3, 0), IndustrialContent.GEOTHERMAL_GENERATOR, of(Items.LAVA_BUCKET, 1));
        ElectricBlockEntity sun = put(at(6, 0), IndustrialContent.SOLAR_PANEL);
        ElectricBlockEntity shaded = put(at(9, 0), IndustrialContent.SOLAR_PANEL);
        // An iron block three blocks above the panel shades it from the sky.
        level.setBlockAndUpdate(at(9, 0).offset(0, 3, 0), Blocks.IRON_BLOCK.defaultBlockState());
        // One mill at y 120 and one at y 60 sit on both sides of the height below which a wind
        // mill makes nothing.
        ElectricBlockEntity highWind = put(new BlockPos(30, 120, 0), IndustrialContent.WIND_MILL);
        ElectricBlockEntity lowWind = put(new BlockPos(40, 60, 0), IndustrialContent.WIND_MILL);
        BlockPos millPos = at(50, 0);
        // Fills the 3x3x3 cube around millPos with water; the mill then takes the centre, which
        // leaves 26 water blocks around it.
        for (BlockPos p : BlockPos.betweenClosed(millPos.offset(-1, -1, -1), millPos.offset(1, 1, 1)))
            level.setBlockAndUpdate(p, Blocks.WATER.defaultBlockState());
        ElectricBlockEntity waterMill = put(millPos, IndustrialContent.WATER_MILL);
        ElectricBlockEntity dryMill = put(at(60, 0), IndustrialContent.WATER_MILL);

        tick(1);
        // One tick of burning coal gives 10 EU.
        assertEquals(10, generator.energy(), 1e-9);
        assertTrue(level.getBlockState(at(0, 0)).getValue(MachineBlock.ACTIVE));
        // The lava bucket is used at once for 20 EU a tick, and its empty bucket goes to slot 1.
        assertEquals(20, geo.energy(), 1e-9);
        holds(geo, 1, 1, Items.BUCKET);
        tick(99);
        // 100 ticks at 20 EU make 2,000.
        assertEquals(100 * 20, geo.energy(), 1e-9);
        assertEquals(100, sun.energy(), 1e-9); // 1 EU/t by day under open sky, up to its 100
        assertEquals(0, shaded.energy(), 1e-9);
        assertTrue(highWind.energy() > 0);
        assertEquals(0, lowWind.energy(), 1e-9); // below y 64 a wind mill makes nothing
        assertEquals(100 * 0.26, waterMill.energy(), 1e-9); // 26 water blocks around, 0.01 EU/t each
        assertEquals(0, dryMill.energy(), 1e-9);
        tick(300); // a coal burns a quarter of its furnace time: 400 ticks of 10 EU
        // 400 ticks at 10 EU make 4,000, and the ticks after the coal is spent add nothing.
        assertEquals(4_000, generator.energy(), 1e-9);
    }

    // J31

    @Test
    void netLosesPerCableBurnsThinCablesAndBlowsUpLowTierSinks() {
        // A BatBox sends at most 32 EU a tick; 4 tin cables lose 0.025 each.
        ElectricBlockEntity batbox = fed(put(at(0, 10), IndustrialContent.BATBOX, Direction.EAST), 1_000);
        // The four cables at x 1 to 4 lead from the batbox's east face to the macerator at x 5.
        cables(IndustrialContent.TIN_CABLE, at(1, 10), 4);
        ElectricBlockEntity fed = put(at(5, 10), IndustrialContent.MACERATOR);
        // An MFE's 512 EU packet burns the first cable thinner than that; nothing is drawn.
        ElectricBlockEntity mfe = fed(put(at(0, 20), AdvancedContent.MFE, Direction.EAST), 10_000);
        // A tin cable comes first and a copper cable second; only the tin one burns.
        level.setBlockAndUpdate(at(1, 20), IndustrialContent.TIN_CABLE.defaultBlockState());
        level.setBlockAndUpdate(at(2, 20), IndustrialContent.COPPER_CABLE.defaultBlockState());
        put(at(3, 20), IndustrialContent.MACERATOR);
        // A CESU's 128 EU packet over copper cable blows up an LV machine...
        ElectricBlockEntity cesu = fed(put(at(0, 30), AdvancedContent.CESU, Direction.EAST), 10_000);
        cables(IndustrialContent.COPPER_CABLE, at(1, 30), 4);
        put(at(5, 30), IndustrialContent.MACERATOR);
        // ...but not one whose two transformer upgrades raised it to HV.
        ElectricBlockEntity upgraded = put(at(5, 40), IndustrialContent.MACERATOR, null, null, null,
                of(AdvancedContent.TRANSFORMER_UPGRADE, 2));
        // This first tick runs before the fourth CESU and its cables exist, so the upgraded
        // macerator gets nothing in it.
        tick(1);
        fed(put(at(0, 40), AdvancedContent.CESU, Direction.EAST), 10_000);
        cables(IndustrialContent.COPPER_CABLE, at(1, 40), 4);
        // One tick's packet: 32 EU minus 4 cables at 0.025 each gives 31.9 EU.
        assertEquals(32 - 4 * 0.025, fed.energy(), 1e-9);

        tick(1);
        // Two ticks give 2 * 31.9 = 63.8 EU.
        assertEquals(2 * (32 - 4 * 0.025), fed.energy(), 1e-9);
        // The batbox paid the full 32 EU each tick: the cable loss comes off the delivered packet,
        // not on top of what the source sends.
        assertEquals(1_000 - 64, batbox.energy(), 1e-9);
        assertTrue(level.getBlockState(at(1, 20)).isAir());
        assertTrue(level.getBlockState(at(2, 20)).is(IndustrialContent.COPPER_CABLE));
        // The MFE still holds all 10,000 since the burned cable carried nothing.
        assertEquals(10_000, mfe.energy(), 1e-9);
        assertTrue(level.playedSounds().stream().anyMatch(s -> s.sound() == SoundEvents.FIRE_EXTINGUISH));
        assertTrue(level.getBlockState(at(5, 30)).isAir());
        assertTrue(level.getBlockState(at(4, 30)).isAir()); // the explosion took the nearby cable
        // The first copper cable, too far from the blast, stays.
        assertTrue(level.getBlockState(at(1, 30)).is(IndustrialContent.COPPER_CABLE));
        // The CESU lost nothing, since the machine it fed blew up.
        assertEquals(10_000, cesu.energy(), 1e-9);
        // One 128 EU packet over 4 copper cables losing 0.3 each: 128 - 1.2 = 126.8 EU arrived.
        assertEquals(128 - 4 * 0.3, upgraded.energy(), 1e-9);
    }

    // J32

    @Test
    void batBoxStoresEmitsFromItsFrontAndReads40000OnTheClient() {
        BlockPos pos = at(0, 0);
        ElectricBlockEntity batbox = put(pos, IndustrialContent.BATBOX, Direction.EAST);
        batbox.setItem(1, of(Items.REDSTONE, 50)); // 800 EU each
        // The batbox takes one redstone a tick, so 50 ticks make 50 * 800 = 40,000 EU, which fills
        // it.
        tick(50);
        assertEquals(40_000, batbox.energy(), 1e-9);
        open(pos);
        tick(1);
        assertEquals(40_000, clientMenu().energy()); // sent as signed 16-bit halves
        assertEquals(40_000, clientMenu().capacity());

        ElectricBlockEntity front = put(pos.relative(Direction.EAST), IndustrialContent.MACERATOR);
        ElectricBlockEntity back = put(pos.relative(Direction.WEST), IndustrialContent.MACERATOR);
        // In one tick the front, the east face, gets one 32 EU packet, and the back on the west
        // gets nothing.
        tick(1);
        assertEquals(32, front.energy(), 1e-9);
        assertEquals(0, back.energy(), 1e-9);
    }

    @Test
    void transformersStepDownAndWithRedstoneStepUp() {
        // Step-down: the face takes the CESU's 128 EU packets, the other sides give out 32.
        fed(put(at(0, 10), AdvancedContent.CESU, Direction.EAST), 10_000);
        // Facing WEST, the transformer's face looks at the CESU at x 0, and its other sides feed
        // the macerator at x 2.
        put(at(1, 10), AdvancedContent.LV_TRANSFORMER, Direction.WEST);
        ElectricBlockEntity lv = put(at(2, 10), IndustrialContent.MACERATOR);
        // The same transformer turned toward a CESU: without redstone its face takes, never gives.
        ElectricBlockEntity batbox = fed(put(at(0, 0), IndustrialContent.BATBOX, Direction.EAST), 10_000);
        // Facing EAST, this transformer's face looks at the CESU target and its back at the
        // batbox.
        ElectricBlockEntity transformer = put(at(1, 0), AdvancedContent.LV_TRANSFORMER, Direction.EAST);
        ElectricBlockEntity target = put(at(2, 0), AdvancedContent.CESU, Direction.EAST);
        tick(5);
        // The LV macerator is still there, so the 128 EU packets were stepped down to 32 before
        // reaching it.
        assertTrue(level.getBlockState(at(2, 10)).is(IndustrialContent.MACERATOR));
        assertTrue(lv.energy() > 0);
        // Without redstone nothing comes in from the batbox, and the CESU behind its face stays
        // empty.
        assertEquals(0, transformer.energy(), 1e-9);
        assertEquals(0, target.energy(), 1e-9);

        // The redstone block above the transformer powers it, switching it to step-up.
        level.setBlockAndUpdate(at(1, 0).above(), REDSTONE);
        tick(1);
        // The level is read one tick after powering, so all ten ticks below run in step-up mode.
        double stored = batbox.energy();
        tick(10);
        assertTrue(target.energy() > 0); // its back takes LV, its face gives MV to the CESU
        // The batbox sent one 32 EU packet on each of the ten ticks.
        assertEquals(stored - 10 * 32, batbox.energy(), 1e-9);
    }

    // J33

    @Test
    void chargeAndDischargeSlotsMoveEUWithItemsAndRedstone() {
        // A batbox charges items in slot 0 and drains them in slot 1; this one starts with 1,000
        // EU.
        ElectricBlockEntity charger = fed(put(at(0, 0), IndustrialContent.BATBOX, of(IndustrialContent.RE_BATTERY, 1)), 1_000);
        ElectricBlockEntity lowTier = fed(put(at(3, 0), IndustrialContent.BATBOX,
                of(AdvancedContent.ENERGY_CRYSTAL, 1)), 1_000); // tier 3 item, tier 1 box
        // This batbox starts empty and drains a full battery in slot 1.
        ElectricBlockEntity drained = put(at(6, 0), IndustrialContent.BATBOX, null, charged());
        // The generator's battery sits in its charge slot 0 and the coal in slot 1.
        ElectricBlockEntity generator = put(at(9, 0), IndustrialContent.GENERATOR, of(IndustrialContent.RE_BATTERY, 1),
                of(Items.COAL, 1));

        BlockPos pos = at(12, 0);
        ElectricBlockEntity box = put(pos, IndustrialContent.BATBOX);
        MachineMenu menu = open(pos);
        alex.getInventory().setItem(9, of(Items.REDSTONE, 5));
        alex.getInventory().setItem(10, new ItemStack(IndustrialContent.RE_BATTERY));
        // For the two-slot batbox, player index 9 is menu slot 2 and index 10 is menu slot 3.
        menu.clicked(2, 0, ContainerInput.QUICK_MOVE, alex);
        menu.clicked(3, 0, ContainerInput.QUICK_MOVE, alex);
        assertEquals(5, box.getItem(1).getCount()); // redstone stacks in the discharge slot
        holds(box, 0, 1, IndustrialContent.RE_BATTERY);

        tick(1);
        assertEquals(100, ElectricItem.getCharge(charger.getItem(0))); // the battery's 100 EU a step
        // 1,000 minus the 100 EU given to the battery.
        assertEquals(900, charger.energy(), 1e-9);
        // The tier 3 crystal gets no charge from the tier 1 box.
        assertEquals(0, ElectricItem.getCharge(lowTier.getItem(0)));
        assertEquals(100, drained.energy(), 1e-9);
        // One step of 100 EU: 10,000 - 100 = 9,900 left in the battery.
        assertEquals(9_900, ElectricItem.getCharge(drained.getItem(1)));
        // One redstone used gives 800 EU, leaving 4 of the 5.
        assertEquals(800, box.energy(), 1e-9);
        assertEquals(4, box.getItem(1).getCount());
        // The first click picks up the 4 redstone, the second puts them back.
        menu.clicked(1, 0, ContainerInput.PICKUP, alex);
        menu.clicked(1, 0, ContainerInput.PICKUP, alex);
        assertEquals(4, box.getItem(1).getCount()); // and goes back into the empty slot as a stack by hand
        tick(9);
        // The tick above plus 9 more make 10 ticks of burning at 10 EU, 100 EU in the battery.
        assertEquals(100, ElectricItem.getCharge(generator.getItem(0))); // 10 EU a tick of burning
    }

    // J34

    @Test
    void massFabricatorMakesUUMatterSixTimesFasterWithScrapBoxes() {
        // Four scrap boxes in the input slot amplify the EU counted toward the matter.
        ElectricBlockEntity amplified = put(at(1, 0), OreProcessingContent.MASS_FABRICATOR, of(OreProcessingContent.SCRAP_BOX, 4));
        open(at(1, 0));
        tick(1);
        assertEquals(45_000, clientMenu().extra(), "a scrap box's amplifier reads whole on the client");
        // The MFE at x 0 facing east feeds the amplified fabricator at x 1; the one at z 10 feeds
        // the plain one.
        fed(put(at(0, 0), AdvancedContent.MFE, Direction.EAST), 400_000);
        fed(put(at(0, 10), AdvancedContent.MFE, Direction.EAST), 400_000);
        ElectricBlockEntity plain = put(at(1, 10), OreProcessingContent.MASS_FABRICATOR);
        tick(340); // 512 EU a tick, counted 6 times: 1,000,000 EU of matter in 326 ticks
        holds(amplified, 1, 1, OreProcessingContent.UU_MATTER);
        // All four scrap boxes are used up.
        assertEquals(0, amplified.getItem(0).getCount());
        // The plain one counts 512 EU a tick once, 512 * 340 = 174,080 EU, far from 1,000,000.
        holds(plain, 1, 0, Items.AIR);
    }

    // J35

    @Test
    void reactorChambersWidenTheGridRodsMakeEUAndVentsTakeTheHeat() {
        BlockPos pos = at(0, 0);
        NuclearReactorBlockEntity reactor = put(pos, NuclearContent.NUCLEAR_REACTOR);
        // One chamber north and one south widen the reactor's grid to 5 columns.
        level.setBlockAndUpdate(pos.relative(Direction.NORTH), NuclearContent.REACTOR_CHAMBER.defaultBlockState());
        level.setBlockAndUpdate(pos.relative(Direction.SOUTH), NuclearContent.REACTOR_CHAMBER.defaultBlockState());
        MachineMenu menu = open(pos);
        tick(1);
        assertEquals(5, clientMenu().reactorColumns());
        ItemStack rod = of(NuclearContent.URANIUM_ROD, 1);
        // Menu slot 4, the fifth column, takes a rod, while slot 5 lies past the width and refuses
        // it.
        assertTrue(menu.slots.get(4).mayPlace(rod));
        assertFalse(menu.slots.get(5).mayPlace(rod));
        menu.setCarried(rod);
        // A click on menu slot 0 puts the carried rod into reactor slot 0.
        menu.clicked(0, 0, ContainerInput.PICKUP, alex);
        ElectricBlockEntity batbox = put(pos.relative(Direction.EAST), IndustrialContent.BATBOX, Direction.EAST);
        // The redstone block under the reactor switches it on.
        level.setBlockAndUpdate(pos.below(), REDSTONE);

        // This reactor holds a rod in slot 0 and a heat vent in slot 1.
        NuclearReactorBlockEntity vented = put(at(10, 0), NuclearContent.NUCLEAR_REACTOR,
                of(NuclearContent.URANIUM_ROD, 1), of(NuclearContent.HEAT_VENT, 1));
        level.setBlockAndUpdate(at(10, 0).below(), REDSTONE);

        tick(39); // game time 40: two simulated seconds
        assertEquals(8, reactor.hullHeat()); // a lone rod: 4 heat a second into the hull
        // The rod's damage counts simulated seconds, 2 so far.
        assertEquals(2, reactor.getItem(0).getDamageValue());
        assertEquals(5 * 21, batbox.energy(), 1e-9); // 5 EU/t from the first second on
        assertEquals(0, vented.hullHeat());
        // The vent kept the hull at 0 heat and took no damage itself.
        assertEquals(0, vented.getItem(1).getDamageValue()); // the vent takes 4 and sheds 6
    }

    @Test
    void overheatedReactorHurtsNearbyMobsThenMeltsDown() {
        BlockPos pos = at(0, 0);
        NuclearReactorBlockEntity reactor = put(pos, NuclearContent.NUCLEAR_REACTOR);
        // Rows are 9 slots wide, so row * 9 + col fills the first three columns of six rows: 18
        // quad rods.
        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 3; col++) reactor.setItem(row * 9 + col, new ItemStack(NuclearContent.QUAD_URANIUM_ROD));
        level.setBlockAndUpdate(pos.relative(Direction.NORTH), NuclearContent.REACTOR_CHAMBER.defaultBlockState());
        level.setBlockAndUpdate(pos.below(), REDSTONE);
        // The zombie stands 2 blocks east of the reactor.
        RadioactiveZombie zombie = zombie(2.5);
        float health = zombie.getHealth();

        tick(20); // 6112 heat: hot, but the hull holds
        assertTrue(level.getBlockState(pos).is(NuclearContent.NUCLEAR_REACTOR));
        assertEquals(health, zombie.getHealth());
        tick(20); // past the hull's 10,000
        assertTrue(zombie.getHealth() < health);
        assertTrue(level.getBlockState(pos).isAir());
        // The adjacent chamber was destroyed too.
        assertTrue(level.getBlockState(pos.relative(Direction.NORTH)).isAir());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(3)).stream()
                .noneMatch(e -> e.getItem().is(NuclearContent.QUAD_URANIUM_ROD))); // the rods are lost

        // Platings raise the hull's limit, also for a switched-off reactor saved and loaded again.
        BlockPos plated = at(100, 0);
        // Two quad rods and one plating per row: 12 rods and 6 platings.
        NuclearReactorBlockEntity hot = put(plated, NuclearContent.NUCLEAR_REACTOR);
        for (int row = 0; row < 6; row++) {
            hot.setItem(row * 9, new ItemStack(NuclearContent.QUAD_URANIUM_ROD));
            hot.setItem(row * 9 + 1, new ItemStack(NuclearContent.QUAD_URANIUM_ROD));
            hot.setItem(row * 9 + 2, new ItemStack(NuclearContent.REACTOR_PLATING));
        }
        level.setBlockAndUpdate(plated.below(), REDSTONE);
        tick(60);
        assertTrue(hot.hullHeat() > 10_000, "past the bare hull, below 16,000");
        // Taking the redstone away switches the reactor off before it is saved.
        level.removeBlock(plated.below(), false);
        // The saved data, heat included, is loaded into a new reactor at the same position after
        // the old block is removed.
        CompoundTag saved = hot.saveWithoutMetadata(level.registryAccess());
        level.removeBlock(plated, false);
        put(plated, NuclearContent.NUCLEAR_REACTOR).loadWithComponents(saved, level.registryAccess());
        // 20 more ticks with no redstone and heat above 10,000: the reactor stays, so the
        // platings' limit survived the save and load.
        tick(20);
        assertTrue(level.getBlockState(plated).is(NuclearContent.NUCLEAR_REACTOR), "16,000 with six platings");
    }

    // J36

    @Test
    void teslaCoilZapsMobsAndLinkedTeleporterCarriesThePlayer() {
        BlockPos coilPos = at(0, 0);
        ElectricBlockEntity coil = fed(put(coilPos, MiningContent.TESLA_COIL), 1_000);
        RadioactiveZombie zombie = zombie(3.5);
        float health = zombie.getHealth();
        // Alex stands 3 blocks west of the coil, on the side away from the zombie.
        alex.snapTo(-2.5, 64, 0.5, 0, 0);
        tick(20);
        assertEquals(health, zombie.getHealth()); // unarmed without redstone
        level.setBlockAndUpdate(coilPos.below(), REDSTONE);
        tick(20);
        // One zap took 6 health.
        assertEquals(health - 6, zombie.getHealth(), 1e-6);
        // One zap cost 400 EU: 1,000 - 400 = 600.
        assertEquals(600, coil.energy(), 1e-9);
        assertTrue(level.getBlockState(coilPos).getValue(MachineBlock.ACTIVE));
        tick(40); // 400 EU a zap: one more, then too little
        // 600 - 400 = 200 EU left, below the 400 a zap needs.
        assertEquals(200, coil.energy(), 1e-9);
        assertEquals(health - 12, zombie.getHealth(), 1e-6);
        assertEquals(alex.getMaxHealth(), alex.getHealth()); // players are no enemies

        BlockPos a = at(20, 0), b = at(20, 100);
        TeleporterBlockEntity from = put(a, MiningContent.TELEPORTER);
        // The two teleporters stand 100 blocks apart on z.
        TeleporterBlockEntity to = put(b, MiningContent.TELEPORTER);
        ItemStack transmitter = new ItemStack(MiningContent.FREQUENCY_TRANSMITTER);
        alex.setItemSlot(EquipmentSlot.MAINHAND, transmitter);
        alex.setShiftKeyDown(true); // sneaking, so the item is used rather than the machine opened
        useOn(transmitter, a);
        // The first use stores a in the transmitter, and the use on b links both teleporters to
        // each other.
        useOn(transmitter, b);
        alex.setShiftKeyDown(false);
        assertEquals(b, from.target());
        assertEquals(a, to.target());
        assertEquals(2_000, from.costTo(b)); // 1000 + 10 per block
        BlockPos gone = at(20, 50);
        put(gone, MiningContent.TELEPORTER);
        alex.setShiftKeyDown(true);
        // A new link starts at gone, and then that teleporter is removed.
        useOn(transmitter, gone);
        level.removeBlock(gone, false);
        // Using the transmitter on a with its stored end gone makes a the new first end instead of
        // linking.
        useOn(transmitter, a);
        alex.setShiftKeyDown(false);
        assertEquals(GlobalPos.of(level.dimension(), a), transmitter.get(MiningContent.LINK), "a broken first end gives way");

        // Alex stands on top of teleporter a, at y 65.
        alex.snapTo(20.5, 65, 0.5, 0, 0);
        // 1,500 EU is less than the 2,000 the jump to b costs.
        fed(from, 1_500);
        level.setBlockAndUpdate(a.below(), REDSTONE);
        tick(1);
        assertEquals(0.5, alex.getZ(), 1e-9); // too little EU: no jump
        // 2,000 more make 3,500 EU in all, enough for the jump.
        fed(from, 2_000);
        tick(1);
        assertEquals(new Vec3(20.5, 65, 100.5), alex.position());
        // 3,500 - 2,000 = 1,500 EU left after the jump.
        assertEquals(1_500, from.energy(), 1e-9);
    }
}

/*
 * Starts a server on a fresh temporary world for each test and drives the barter shops as players
 * would, through commands, chest clicks, menu clicks and block breaking, then checks the shops,
 * chat messages, holograms and the saved shops.json. The helpers build each step: chestAt and look
 * aim a player at a chest, use and click act as the player, and shop creates a shop and sets its
 * trade directly on the Shop fields. msg renders an expected configured message with its prefix
 * and last reads the player's newest one. stop shuts the server down after each test, and the
 * restart test stops and starts the server in the same directory to check that shops persist.
 */
package com.obvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.obvifen.barter.BarterModule;
import com.obvifen.barter.CustomerMenu;
import com.obvifen.barter.EditorMenu;
import com.obvifen.barter.Shop;
import com.obvifen.barter.StorageMenu;
import com.obvifen.util.Hologram;
import com.obvifen.util.Text;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Issue 6: barter shops (J14-J19), driven as players through commands, chest use, menu clicks and breaking. */
class BarterTest {
    /**
     * The shop chest sits two blocks south of the origin at y 65; holograms for it are expected at
     * 65 + 1.15 + 0.6.
     */
    private static final BlockPos CHEST = new BlockPos(0, 65, 2);

    /**
     * JUnit gives each test a new directory, so the world and its obvifen/shops.json never carry
     * over between tests.
     */
    @TempDir
    Path dir;
    private MinecraftServer server;

    @AfterEach
    void stop() {
        // server stays null when a test fails before start, and after a restart it points at the
        // latest server.
        if (server != null) server.stopServer();
    }

    private MinecraftServer start() {
        server = TestServer.start(dir.resolve("world"));
        return server;
    }

    private BarterModule barter() {
        return Obvifen.get().barter();
    }

    private ServerPlayer join(String name) {
        return server.getPlayerList().placeNewPlayer(name);
    }

    private static ServerPlayer op(ServerPlayer player) {
        // Game master level is what the tests use to pass the shop limit, list every shop and
        // reload.
        player.setPermissions(LevelBasedPermissionSet.forLevel(PermissionLevel.GAMEMASTERS));
        return player;
    }

    /** Places a chest and puts the player 1.5 blocks north of it, looking south at it. */
    private BlockPos chestAt(BlockPos pos, ServerPlayer... lookers) {
        server.overworld().setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        for (ServerPlayer p : lookers) look(p, pos);
        return pos;
    }

    private static void look(ServerPlayer p, BlockPos pos) {
        // The player stands centred on the chest's column, 1.5 blocks to the north (lower z), with
        // the eye at block mid-height; yaw 0 and pitch 0 face south. For CHEST this puts x at 0.5
        // and z at 0.5.
        p.snapTo(pos.getX() + 0.5, pos.getY() + 0.5 - p.getEyeHeight(), pos.getZ() - 1.5, 0f, 0f);
    }

    private void run(ServerPlayer p, String command) {
        server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), command);
    }

    private static void use(ServerPlayer p, BlockPos pos) {
        // The hit lands at the centre of the chest's north face, the side facing the player placed
        // by look.
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ()), Direction.NORTH, pos, false));
    }

    private static void click(ServerPlayer p, int slot) {
        // Button 0 with PICKUP is a left click: it picks up, puts down or swaps the whole stack.
        p.containerMenu.clicked(slot, 0, ContainerInput.PICKUP, p);
    }

    /** Menu slot of inventory slot 0 (the first hotbar slot) under a chest menu of that many rows. */
    private static int hotbar0(int rows) {
        // A chest menu lists rows * 9 shop slots, then the 27 upper inventory slots, then the
        // hotbar; six rows give 54 + 27 = 81.
        return rows * 9 + 27;
    }

    private static String msg(String key, String... replacements) {
        // Building the text from the same config and prefix keeps the tests independent of the
        // configured wording.
        return Obvifen.get().prefixed(Obvifen.get().config().barter.messages.get(key), replacements).getString();
    }

    private static String name(net.minecraft.world.item.Item item) {
        // The display name fills %pay_item% and %receive_item% exactly as the shop writes them.
        return new ItemStack(item).getHoverName().getString();
    }

    private static String last(ServerPlayer p) {
        // Fails with an index error when the player has received no message yet.
        return p.systemMessages.get(p.systemMessages.size() - 1).getString();
    }

    private List<Display.TextDisplay> holograms() {
        // Only text displays carrying the Hologram tag count, so other displays in the world are
        // ignored.
        return server.overworld().getAllEntities().stream()
                .filter(e -> e instanceof Display.TextDisplay && e.entityTags().contains(Hologram.TAG))
                .map(e -> (Display.TextDisplay) e).toList();
    }

    private String shopsJson() throws Exception {
        return Files.readString(dir.resolve("world/obvifen/shops.json"));
    }

    /** A shop of the owner at pos selling receiveAmount emeralds for payAmount diamonds, with stocked emeralds. */
    private Shop shop(ServerPlayer owner, BlockPos pos, int payAmount, int receiveAmount, int stocked) {
        // Creation goes through the command, but the trade is written straight onto the Shop
        // instead of through the editor; a stocked count above 0 goes into stock slot 0.
        chestAt(pos, owner);
        run(owner, "/barter create shop");
        Shop shop = barter().shopAt(owner.level().dimension(), pos);
        shop.pay = new ItemStack(Items.DIAMOND);
        shop.receive = new ItemStack(Items.EMERALD);
        shop.payAmount = payAmount;
        shop.receiveAmount = receiveAmount;
        if (stocked > 0) shop.stock.setItem(0, new ItemStack(Items.EMERALD, stocked));
        return shop;
    }

    @Test
    void createTurnsTheLookedAtChestIntoAShopWithHologramAndFile() throws Exception {
        start();
        ServerPlayer alex = join("Alex");
        chestAt(CHEST, alex);
        run(alex, "/barter create My Shop!");

        Shop shop = barter().shopAt(server.overworld().dimension(), CHEST);
        assertNotNull(shop);
        // The given name "My Shop!" is stored with the space and punctuation dropped.
        assertEquals("MyShop", shop.name);
        assertEquals(alex.getUUID(), shop.owner);
        assertEquals(msg("created", "%shop%", "MyShop"), last(alex));
        Display.TextDisplay hologram = holograms().get(0);
        assertEquals(shop.hologram, hologram.getUUID());
        assertTrue(hologram.text().getString().contains("MyShop"));
        assertEquals(Display.BillboardConstraints.CENTER, hologram.billboard());
        assertEquals(65 + 1.15 + 0.6, hologram.getY(), 1e-9);
        // The checks expect a "key": value layout in the saved JSON.
        assertTrue(shopsJson().contains("\"name\": \"MyShop\""));
        assertTrue(shopsJson().contains("\"ownerName\": \"Alex\""));
    }

    @Test
    void createIsRefusedWithoutChestOnAShopAndPastTheLimitExceptForAdmins() {
        start();
        ServerPlayer alex = join("Alex");
        look(alex, CHEST);
        // Both air and a non-chest block are refused with the same need-chest message.
        run(alex, "/barter create air");
        assertEquals(msg("need-chest"), last(alex));
        server.overworld().setBlockAndUpdate(CHEST, Blocks.GOLD_BLOCK.defaultBlockState());
        run(alex, "/barter create gold");
        assertEquals(msg("need-chest"), last(alex));

        chestAt(CHEST, alex);
        run(alex, "/barter create one");
        ServerPlayer bob = join("Bob");
        look(bob, CHEST);
        run(bob, "/barter create two");
        // The chest already belongs to Alex's shop, so Bob's create is refused and the first name
        // stays.
        assertEquals(msg("already-shop"), last(bob));
        assertEquals("one", barter().shopAt(server.overworld().dimension(), CHEST).name);

        // Alex already owns one shop, so s1 and s2 succeed and s3 hits the limit of 3; after op
        // the same s3 command succeeds, giving 4.
        for (int i = 1; i <= 3; i++) {
            chestAt(CHEST.offset(2 * i, 0, 0), alex);
            run(alex, "/barter create s" + i);
        }
        assertEquals(msg("limit-reached"), last(alex));
        assertEquals(3, barter().shopsOf(alex.getUUID()).size());
        op(alex);
        run(alex, "/barter create s3");
        assertEquals(4, barter().shopsOf(alex.getUUID()).size());
    }

    @Test
    void editorTakesTemplatesFromTheCursorChangesAmountsAndSavesOnlyWithBoth() {
        start();
        ServerPlayer alex = join("Alex");
        chestAt(CHEST, alex);
        run(alex, "/barter create shop");
        Shop shop = barter().shopAt(server.overworld().dimension(), CHEST);

        // The owner's sneak-use opens the editor (a plain use of an unconfigured shop only tells so).
        use(alex, CHEST);
        // A plain use on a shop without items opens no menu and only sends no-items.
        assertNull(alex.containerMenu);
        assertEquals(msg("no-items"), last(alex));
        alex.setShiftKeyDown(true);
        use(alex, CHEST);
        EditorMenu editor = assertInstanceOf(EditorMenu.class, alex.containerMenu);

        // The diamonds land in hotbar slot 0, which the editor menu shows at hotbar0(6) = 81.
        alex.getInventory().add(new ItemStack(Items.DIAMOND, 16));
        click(alex, hotbar0(6));
        // Clicking slot 20 with 16 diamonds on the cursor stores a one-item template and leaves
        // all 16 on the cursor.
        click(alex, 20);
        assertEquals(1, editor.getContainer().getItem(20).getCount());
        assertEquals(16, editor.getCarried().getCount());
        // Slot 49 saves, but with only the pay side set it is refused and the editor stays open.
        click(alex, 49);
        assertEquals(msg("no-items"), last(alex));
        assertTrue(shop.pay.isEmpty());
        assertEquals(editor, alex.containerMenu);

        // Putting the stack back and picking it up again sets up the double click, which must not
        // pull the template out of slot 20.
        click(alex, hotbar0(6));
        click(alex, hotbar0(6));
        editor.clicked(hotbar0(6), 0, ContainerInput.PICKUP_ALL, alex);
        assertEquals(16, editor.getCarried().getCount(), "a double click leaves the template alone");
        assertEquals(1, editor.getContainer().getItem(20).getCount());
        click(alex, hotbar0(6));
        alex.getInventory().add(new ItemStack(Items.EMERALD, 5));
        click(alex, hotbar0(6) + 1);
        // The emeralds on the cursor become the receive template in slot 24; the clicks on 29, 30,
        // 32 and 33 that follow adjust the amounts to the 2 and 3 checked below.
        click(alex, 24);
        click(alex, 30);
        click(alex, 30);
        click(alex, 29);
        click(alex, 32);
        click(alex, 33);
        click(alex, 33);
        // With both templates set, saving closes the editor and stores the shop.
        click(alex, 49);

        assertNull(alex.containerMenu);
        assertEquals(msg("saved", "%shop%", "shop"), last(alex));
        assertTrue(ItemStack.isSameItemSameComponents(new ItemStack(Items.DIAMOND), shop.pay));
        assertEquals(1, shop.pay.getCount());
        assertEquals(Items.EMERALD, shop.receive.getItem());
        assertEquals(2, shop.payAmount);
        assertEquals(3, shop.receiveAmount);
        // The cursor stacks went back to the inventory when the editor closed.
        assertEquals(5, alex.getInventory().getItem(1).getCount());
        String text = holograms().get(0).text().getString();
        // The hologram text shows both amounts in the "n × " form.
        assertTrue(text.contains("3 × ") && text.contains("2 × "), text);
    }

    @Test
    void stockAndCollectOpenTheShopContainersAndClosingSaves() throws Exception {
        start();
        ServerPlayer alex = join("Alex");
        // One diamond for one emerald with empty stock, so only the stock and collect menus are
        // under test.
        Shop shop = shop(alex, CHEST, 1, 1, 0);
        alex.getInventory().add(new ItemStack(Items.EMERALD, 10));
        run(alex, "/barter stock");
        assertInstanceOf(StorageMenu.class, alex.containerMenu);
        // The 10 emeralds move from hotbar slot 0 into stock slot 7; closing the menu writes
        // shops.json, which records slot 7.
        click(alex, hotbar0(6));
        click(alex, 7);
        alex.closeContainer();
        assertEquals(10, shop.stock.getItem(7).getCount());
        assertTrue(shopsJson().contains("\"slot\": 7"));
        assertTrue(alex.getInventory().getItem(0).isEmpty());

        // Payments are put in directly, then collect opens them; picking up slot 3 and dropping it
        // on the hotbar empties the payments, and the saved list is empty.
        shop.payments.setItem(3, new ItemStack(Items.DIAMOND, 4));
        run(alex, "/barter collect");
        click(alex, 3);
        click(alex, hotbar0(6));
        alex.closeContainer();
        assertTrue(shop.payments.isEmpty());
        assertEquals(4, alex.getInventory().getItem(0).getCount());
        assertTrue(shopsJson().contains("\"payments\": []"));

        ServerPlayer bob = join("Bob");
        look(bob, CHEST);
        // Bob is not the owner, so stock opens nothing.
        run(bob, "/barter stock");
        assertNull(bob.containerMenu);
        assertEquals(msg("no-permission"), last(bob));
    }

    @Test
    void tradeTakesThePayAndGivesTheGoodsThenCoolsDown() {
        start();
        ServerPlayer alex = join("Alex");
        // Three diamonds buy two emeralds from 5 in stock: Eve keeps 7 - 3 = 4 diamonds, gets 2
        // emeralds in slot 1, the payments get 3 and the stock drops to 3.
        Shop shop = shop(alex, CHEST, 3, 2, 5);
        ServerPlayer eve = join("Eve");
        eve.getInventory().add(new ItemStack(Items.DIAMOND, 7));
        use(eve, CHEST);
        assertInstanceOf(CustomerMenu.class, eve.containerMenu);
        click(eve, CustomerMenu.SLOT_TRADE);

        assertEquals(4, eve.getInventory().getItem(0).getCount());
        assertEquals(new ItemStack(Items.EMERALD, 2).getItem(), eve.getInventory().getItem(1).getItem());
        assertEquals(2, eve.getInventory().getItem(1).getCount());
        assertEquals(3, shop.payments.getItem(0).getCount());
        assertEquals(3, shop.stock.getItem(0).getCount());
        assertEquals(msg("success", "%pay_amount%", "3", "%pay_item%", name(Items.DIAMOND),
                "%receive_amount%", "2", "%receive_item%", name(Items.EMERALD)), last(eve));
        // Besides chat, a trade sends an action bar message, a level-up sound and heart particles.
        assertFalse(eve.overlayMessages.isEmpty());
        assertTrue(eve.connection.sentPackets.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s
                && s.sound().value() == SoundEvents.PLAYER_LEVELUP));
        assertTrue(server.overworld().sentParticles().stream().anyMatch(p -> p.particle() == ParticleTypes.HEART));
        assertTrue(holograms().get(0).text().getString().contains("2 × "));

        // A second click right away is refused by the cooldown and moves nothing.
        click(eve, CustomerMenu.SLOT_TRADE);
        assertEquals(msg("cooldown"), last(eve));
        assertEquals(4, eve.getInventory().getItem(0).getCount());
        assertEquals(3, shop.stock.getItem(0).getCount());
    }

    @Test
    void tradeIsRefusedForOwnShopNoStockTooLittlePayAndFullInventory() {
        start();
        ServerPlayer alex = join("Alex");
        // Stock holds 1 emerald against a receive amount of 2; Alex is refused first as the owner,
        // then Bob because the stock is too low.
        Shop shop = shop(alex, CHEST, 3, 2, 1);
        alex.getInventory().add(new ItemStack(Items.DIAMOND, 9));
        use(alex, CHEST);
        click(alex, CustomerMenu.SLOT_TRADE);
        assertEquals(msg("cannot-self"), last(alex));

        ServerPlayer bob = join("Bob");
        look(bob, CHEST);
        bob.getInventory().add(new ItemStack(Items.DIAMOND, 9));
        use(bob, CHEST);
        click(bob, CustomerMenu.SLOT_TRADE);
        assertEquals(msg("no-stock"), last(bob));

        // Refilled stock lets the next customers get past the stock check to the pay and space
        // checks.
        shop.stock.setItem(0, new ItemStack(Items.EMERALD, 64));
        ServerPlayer cid = join("Cid");
        look(cid, CHEST);
        // Cid holds 2 diamonds against a price of 3.
        cid.getInventory().add(new ItemStack(Items.DIAMOND, 2));
        use(cid, CHEST);
        click(cid, CustomerMenu.SLOT_TRADE);
        assertEquals(msg("not-enough-pay", "%pay_amount%", "3", "%pay_item%", name(Items.DIAMOND)), last(cid));

        ServerPlayer dan = join("Dan");
        look(dan, CHEST);
        // All 36 main slots hold full diamond stacks, so there is no room for emeralds.
        for (int i = 0; i < 36; i++) dan.getInventory().add(new ItemStack(Items.DIAMOND, 64));
        use(dan, CHEST);
        click(dan, CustomerMenu.SLOT_TRADE);
        assertEquals(msg("inventory-full"), last(dan));

        // None of the refused trades moved items: Bob keeps 9, Cid 2, stock stays 64 and payments
        // stay empty.
        for (ServerPlayer p : List.of(bob, cid)) assertEquals(Items.DIAMOND, p.getInventory().getItem(0).getItem());
        assertEquals(9, bob.getInventory().getItem(0).getCount());
        assertEquals(2, cid.getInventory().getItem(0).getCount());
        assertEquals(64, shop.stock.getItem(0).getCount());
        assertTrue(shop.payments.isEmpty());
    }

    @Test
    void removeReturnsStockAndPaymentsAndTheHologramGoes() throws Exception {
        start();
        ServerPlayer alex = join("Alex");
        Shop shop = shop(alex, CHEST, 1, 1, 12);
        // Removing the shop gives its owner the 12 stocked emeralds in slot 0 and the 3 paid
        // diamonds in slot 1.
        shop.payments.setItem(5, new ItemStack(Items.DIAMOND, 3));
        ServerPlayer bob = join("Bob");
        look(bob, CHEST);
        // A non-owner's remove is refused and the hologram stays.
        run(bob, "/barter remove");
        assertEquals(msg("no-permission"), last(bob));
        assertEquals(1, holograms().size());

        run(alex, "/barter remove");
        assertEquals(msg("removed", "%shop%", "shop"), last(alex));
        assertNull(barter().shopAt(server.overworld().dimension(), CHEST));
        assertEquals(12, alex.getInventory().getItem(0).getCount());
        assertEquals(3, alex.getInventory().getItem(1).getCount());
        assertTrue(holograms().isEmpty());
        // The shop named "shop" is gone from the saved file as well.
        assertFalse(shopsJson().contains("\"shop\""));
        run(alex, "/barter remove");
        assertEquals(msg("no-shop"), last(alex));
    }

    @Test
    void listShowsOwnShopsToPlayersAndAllToAdminsHelpAndReload() throws Exception {
        start();
        ServerPlayer alex = join("Alex");
        ServerPlayer bob = join("Bob");
        chestAt(CHEST, alex);
        run(alex, "/barter create alpha");
        chestAt(CHEST.offset(3, 0, 0), bob);
        run(bob, "/barter create beta");

        alex.systemMessages.clear();
        run(alex, "/barter list");
        // A plain player sees the header and one line per own shop, giving name, dimension and
        // block position.
        assertEquals(List.of(msg("list-header"), " ♡ alpha — overworld 0 65 2"),
                alex.systemMessages.stream().map(Component::getString).toList());
        ServerPlayer admin = op(join("Admin"));
        admin.systemMessages.clear();
        run(admin, "/barter list");
        // The admin sees the header plus both shops.
        assertEquals(3, admin.systemMessages.size());
        assertTrue(last(admin).contains("beta"));

        alex.systemMessages.clear();
        run(alex, "/barter");
        // /barter with no arguments prints seven help lines, the last naming /barter list.
        assertEquals(7, alex.systemMessages.size());
        assertTrue(last(alex).contains("/barter list"));

        // reload: only admins; the shops are read back from shops.json and the holograms rebuilt.
        Files.writeString(dir.resolve("world/obvifen/shops.json"), shopsJson().replace("\"alpha\"", "\"gamma\""));
        // A non-admin reload changes nothing, so the edited file is not read yet.
        run(alex, "/barter reload");
        assertEquals("alpha", barter().shopAt(server.overworld().dimension(), CHEST).name);
        run(admin, "/barter reload");
        assertEquals("gamma", barter().shopAt(server.overworld().dimension(), CHEST).name);
        // After the admin's reload the holograms are rebuilt, two in all and none doubled.
        assertEquals(2, holograms().size());
        assertTrue(holograms().stream().anyMatch(h -> h.text().getString().contains("gamma")));
    }

    @Test
    void shopChestsCannotBeBrokenPlainChestsCan() {
        start();
        ServerPlayer alex = join("Alex");
        chestAt(CHEST, alex);
        run(alex, "/barter create shop");
        op(alex);
        // Even with op rights the owner cannot break a shop chest, and a break-blocked message is
        // sent.
        assertFalse(alex.gameMode.destroyBlock(CHEST));
        assertEquals(Blocks.CHEST, server.overworld().getBlockState(CHEST).getBlock());
        assertEquals(msg("break-blocked"), last(alex));

        // No lookers are passed, so the plain chest is placed without moving anyone.
        BlockPos plain = chestAt(CHEST.offset(2, 0, 0));
        assertTrue(alex.gameMode.destroyBlock(plain));
        assertTrue(server.overworld().getBlockState(plain).isAir());
    }

    @Test
    void shopsAreSavedAtStopAndReloadedWithHologramsAfterARestart() throws Exception {
        start();
        ServerPlayer alex = join("Alex");
        // Four diamonds for two emeralds with 20 in stock, 8 paid diamonds in slot 9 and a
        // coloured custom name, to check that counts, slots and components survive a restart.
        Shop made = shop(alex, CHEST, 4, 2, 20);
        made.payments.setItem(9, new ItemStack(Items.DIAMOND, 8));
        made.receive.set(DataComponents.CUSTOM_NAME, Text.of("&6Gold"));
        server.stopServer();
        // Stopping the server removes the shop holograms from the world.
        assertTrue(holograms().isEmpty());

        start();
        Shop shop = barter().shopAt(server.overworld().dimension(), CHEST);
        assertEquals(alex.getUUID(), shop.owner);
        assertEquals("Alex", barter().ownerName(shop));
        assertEquals(Items.DIAMOND, shop.pay.getItem());
        assertEquals(Items.EMERALD, shop.receive.getItem());
        assertEquals(Text.of("&6Gold"), shop.receive.getHoverName()); // text and gold colour
        assertEquals(4, shop.payAmount);
        assertEquals(2, shop.receiveAmount);
        assertEquals(20, shop.stock.getItem(0).getCount());
        assertEquals(8, shop.payments.getItem(9).getCount());
        // Right after start no hologram exists yet; they appear during ticking, which the 40 ticks
        // below allow.
        assertTrue(holograms().isEmpty());
        // A display left from before, which no shop knows any more, is replaced and not doubled.
        Hologram.spawn(server.overworld(), new Vec3(0.5, 65 + 1.15 + 0.6, 2.5), Component.literal("old"));
        for (int i = 0; i < 40; i++) server.tickServer();
        assertEquals(1, holograms().size());
        assertEquals(shop.hologram, holograms().get(0).getUUID());

        // An unreadable shops.json is kept aside, not overwritten with no shops.
        server.stopServer();
        Path file = dir.resolve("world/obvifen/shops.json");
        // Cutting the file to its first 100 characters makes it unreadable JSON.
        String broken = Files.readString(file).substring(0, 100);
        Files.writeString(file, broken);
        start();
        for (int i = 0; i < 40; i++) server.tickServer();
        // No shop loads from the broken file, and its exact content is kept as shops.json.broken.
        assertNull(barter().shopAt(server.overworld().dimension(), CHEST));
        assertEquals(broken, Files.readString(dir.resolve("world/obvifen/shops.json.broken")));
    }
}

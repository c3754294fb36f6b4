/*
 * Runs the mod's items inside a real server world and checks their effects. Each test first sets
 * the shared server, level and player fields through start(), or through a client join in the
 * flight test, so every helper depends on that call coming first. The helpers pass items through
 * the player's game-mode calls that client packets also reach: use, use on a block, and digging.
 * The tests then read block states, the item entities on the ground, stored charge and the
 * player's message lists. Ground drops are never cleared, so counts made later in a test include
 * earlier drops.
 */
package com.obvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.IndustrialMobs;
import com.obvifen.industrial.AdvancedContent;
import com.obvifen.industrial.OreProcessingContent;
import com.obvifen.industrial.NuclearContent;
import com.obvifen.industrial.ElectricArmorContent;
import com.obvifen.industrial.CropContent;
import com.obvifen.industrial.MiningContent;
import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.block.RubberLogBlock;
import com.obvifen.industrial.crop.CropBlock;
import com.obvifen.industrial.crop.CropData;
import com.obvifen.industrial.crop.CropType;
import com.obvifen.industrial.item.DiamondDrillItem;
import com.obvifen.industrial.item.ElectricArmorItem;
import com.obvifen.industrial.item.ElectricItem;
import com.obvifen.industrial.item.MiningLaserItem;
import com.obvifen.industrial.item.ReactorComponentItem;
import com.obvifen.industrial.item.UpgradeItem;
import com.obvifen.industrial.mob.RadioactiveZombie;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.fabricmc.loader.impl.Main;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class ItemsTest {

    /**
     * JUnit gives each test its own empty folder, so every test starts a new world.
     */
    @TempDir
    Path dir;
    /**
     * These three fields stay null until start() or the flight test sets them, and every helper
     * below reads them.
     */
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

    /**
     * Puts the player at the centre of block (0, 64, 0) facing yaw 0, which is +z. Tests that look
     * along +z, or place blocks at y 63 to give the player ground, depend on this spot and facing.
     */
    private void start() {
        server = TestServer.start(dir.resolve("world"));
        level = server.overworld();
        player = server.getPlayerList().placeNewPlayer("Alex");
        player.snapTo(0.5, 64, 0.5, 0, 0);
    }

    /**
     * Replaces whatever the main hand held. The old stack is not put back anywhere.
     */
    private void hold(ItemStack stack) {
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
    }

    /**
     * Uses the main-hand item in the air. The result lets tests check whether the item consumed
     * the action, passed or failed.
     */
    private InteractionResult use() {
        return player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /**
     * Aims at the block's centre with inside set to false, so the clicked face alone decides where
     * the item acts. This is how the treetap tests the resin side and the drill picks its plane.
     */
    private InteractionResult click(BlockPos pos, Direction face) {
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false));
    }

    /**
     * Sends the start and the stop of a dig one after the other in the same tick. The fourth
     * argument is the world height limit the server checks against, and 0 is the action sequence.
     * Tests that expect a block to be gone depend on the held tool breaking it within this pair of
     * actions.
     */
    private void mine(BlockPos pos, Direction face) {
        player.gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, face, 320, 0);
        player.gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, face, 320, 0);
    }

    private void put(BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    /**
     * Each tickServer call runs one full server tick, so n is counted in game ticks. For example,
     * the batpack's pass every 10 ticks needs ticks(10).
     */
    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /**
     * Adds up stack counts over every item entity in the level that holds the item, not the number
     * of entities. Drops from earlier steps in the same test are still on the ground, which is why
     * the diamond drill test expects 1 + 9.
     */
    private int dropped(Item item) {
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().is(item))
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }

    /**
     * Looks the type up in the live damage-type registry and throws if it is missing. The source
     * has no attacker, so only the type's own tags decide how armour treats it.
     */
    private DamageSource damage(ResourceKey<DamageType> type) {
        return new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(type));
    }

    private static int charge(ItemStack stack) {
        return ElectricItem.getCharge(stack);
    }

    /**
     * Returns 0 when the stack has no enchantments component, because EMPTY stands in. The
     * enchantment is looked up in the level's registry, which fails if it is absent.
     */
    private int silk(ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH));
    }

    /**
     * Counts every iron-armour equip sound that the level has recorded so far. The count only
     * grows, so tests compare it before and after a step.
     */
    private long equipSounds() {
        return level.playedSounds().stream().filter(s -> s.sound() == SoundEvents.ARMOR_EQUIP_IRON.value()).count();
    }

    /**
     * Returns the plain text of the newest message. Calling it on an empty list throws.
     * Translation keys are not resolved here, which is why tests compare against keys and
     * bracketed argument lists.
     */
    private static String last(List<Component> messages) {
        return messages.getLast().getString();
    }

    /**
     * Looks up an item by its path under the mod's namespace, as IndustrialContent.id builds it.
     */
    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(IndustrialContent.id(id));
    }

    // ---- J40 ----

    @Test
    void j40ElectricToolsMineForChargeAndTheDiamondDrillBreaksAnArea() {
        // Charged drill and chainsaw each pay 50 from a 30,000 charge for one block. Each drop
        // count is asserted on its own item, so the two breaks don't mix.
        start();
        BlockPos ore = new BlockPos(0, 64, 3);
        put(ore, IndustrialContent.TIN_ORE);
        hold(AdvancedContent.MINING_DRILL.charged());
        mine(ore, Direction.UP);
        assertTrue(level.getBlockState(ore).isAir());
        assertEquals(1, dropped(IndustrialContent.TIN_ORE.asItem()));
        assertEquals(30_000 - 50, charge(player.getMainHandItem()));

        BlockPos log = new BlockPos(2, 64, 3);
        put(log, IndustrialContent.RUBBER_LOG);
        hold(AdvancedContent.CHAINSAW.charged());
        mine(log, Direction.UP);
        assertEquals(1, dropped(IndustrialContent.RUBBER_LOG.asItem()));
        assertEquals(30_000 - 50, charge(player.getMainHandItem()));

        // Shift + use switches the diamond drill to AREA; a hit on a top face breaks the 3x3 layer.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-1, 60, 9), new BlockPos(1, 61, 11))) {
            put(pos, IndustrialContent.TIN_ORE);
        }
        hold(AdvancedContent.DIAMOND_DRILL.charged());
        player.setShiftKeyDown(true);
        // The shift key is released right after the toggle, so the dig below is not a sneaking
        // dig.
        assertTrue(use().consumesAction());
        player.setShiftKeyDown(false);
        assertEquals(DiamondDrillItem.Mode.AREA, DiamondDrillItem.mode(player.getMainHandItem()));
        assertTrue(last(player.overlayMessages).contains("item.obvifen.diamond_drill.mode.area"));
        // The hit is on the top face of the upper layer's centre. The loop below counts the blocks
        // still standing: the 9 of y 60 remain, so the 9 of y 61 broke, at 80 charge each. That
        // gives 30,000 - 720 = 29,280.
        mine(new BlockPos(0, 61, 10), Direction.UP);
        int left = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-1, 60, 9), new BlockPos(1, 61, 11))) {
            if (!level.getBlockState(pos).isAir()) left++;
            if (pos.getY() == 60) assertFalse(level.getBlockState(pos).isAir());
        }
        assertEquals(9, left);
        assertEquals(30_000 - 9 * 80, charge(player.getMainHandItem()));
        assertEquals(1 + 9, dropped(IndustrialContent.TIN_ORE.asItem()));
    }

    @Test
    void drillModesCycleWithSilkTouchAndTheAreaLiesInTheClickedFacesPlane() {
        // The same stack object stays in the hand throughout, so mode and enchantment are read
        // straight off drill.
        start();
        ItemStack drill = AdvancedContent.DIAMOND_DRILL.charged();
        hold(drill);
        player.setShiftKeyDown(true);
        // Two sneaking uses move the mode from NORMAL to AREA to SILK. SILK is the mode that
        // carries Silk Touch level 1.
        use();
        use();
        assertEquals(DiamondDrillItem.Mode.SILK, DiamondDrillItem.mode(drill));
        assertEquals(1, silk(drill));
        // Shift + use on a block toggles the same way; leaving SILK drops the enchantment.
        put(new BlockPos(0, 63, 0), Blocks.GRASS_BLOCK);
        // A third toggle, this time on a block, goes from SILK back to NORMAL and takes the
        // enchantment away. The use() after it sets AREA again for the plane check.
        assertTrue(click(new BlockPos(0, 63, 0), Direction.UP).consumesAction());
        assertEquals(DiamondDrillItem.Mode.NORMAL, DiamondDrillItem.mode(drill));
        assertEquals(0, silk(drill));
        use();
        player.setShiftKeyDown(false);

        // A hit on the north face spreads over x and y; the blocks behind stay.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-1, 64, 5), new BlockPos(1, 66, 6))) {
            put(pos, IndustrialContent.TIN_ORE);
        }
        // The north face is hit at the centre block (0, 65, 5). Only blocks with z 6 may remain,
        // so the area covers x -1..1 and y 64..66 and stops at z 5.
        mine(new BlockPos(0, 65, 5), Direction.NORTH);
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-1, 64, 5), new BlockPos(1, 66, 6))) {
            assertEquals(pos.getZ() == 6, !level.getBlockState(pos).isAir(), pos.toString());
        }
    }

    @Test
    void anEmptyToolBreaksWithoutDropsAndInstantBlocksCostNothing() {
        start();
        BlockPos ore = new BlockPos(0, 64, 3);
        put(ore, IndustrialContent.TIN_ORE);
        // A new, uncharged drill. The ore still breaks, but with no charge it drops nothing and
        // the charge stays 0.
        hold(new ItemStack(AdvancedContent.MINING_DRILL));
        mine(ore, Direction.UP);
        assertTrue(level.getBlockState(ore).isAir());
        assertEquals(0, dropped(IndustrialContent.TIN_ORE.asItem()));
        assertEquals(0, charge(player.getMainHandItem()));

        // An empty diamond drill in AREA mode breaks no neighbours.
        ItemStack drill = new ItemStack(AdvancedContent.DIAMOND_DRILL);
        // Mode is stored as the enum's ordinal in the DRILL_MODE component, so this puts the stack
        // into AREA without a sneaking use.
        drill.set(IndustrialContent.DRILL_MODE, DiamondDrillItem.Mode.AREA.ordinal());
        hold(drill);
        put(new BlockPos(0, 64, 5), IndustrialContent.TIN_ORE);
        put(new BlockPos(1, 64, 5), IndustrialContent.TIN_ORE);
        mine(new BlockPos(0, 64, 5), Direction.UP);
        assertFalse(level.getBlockState(new BlockPos(1, 64, 5)).isAir());

        // Crop sticks break instantly. The full 30,000 left afterwards shows that a block breaking
        // instantly takes no charge.
        hold(AdvancedContent.MINING_DRILL.charged());
        put(new BlockPos(0, 64, 7), CropContent.CROP_STICKS);
        mine(new BlockPos(0, 64, 7), Direction.UP);
        assertTrue(level.getBlockState(new BlockPos(0, 64, 7)).isAir());
        assertEquals(30_000, charge(player.getMainHandItem()));
    }

    // ---- J41 ----

    @Test
    void j41ElectricArmourAbsorbsHitsAndGogglesGiveNightVision() throws Exception {
        // Looks up the equipment asset of every equippable item in the mod's namespace. json()
        // fails the test if a file is missing, and orElseThrow fails if an item has no asset id.
        start();
        for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
            var equippable = new ItemStack(BuiltInRegistries.ITEM.getValue(id)).get(DataComponents.EQUIPPABLE);
            if (id.getNamespace().equals("obvifen") && equippable != null) {
                json("assets/obvifen/equipment/" + equippable.assetId().orElseThrow().identifier().getPath() + ".json");
            }
        }
        // Put on by use: the first piece plays its equip sound, a swap for the same piece with
        // another charge does not (LivingEntityEquipMixin).
        for (Item piece : List.of(ElectricArmorContent.NANO_HELMET, ElectricArmorContent.NANO_CHESTPLATE,
                ElectricArmorContent.NANO_LEGGINGS, ElectricArmorContent.NANO_BOOTS)) {
            // Every piece starts in the hand and is put on by use. Each empty slot yields one
            // equip sound, four in all.
            hold(((ElectricItem) piece).charged());
            use();
        }
        assertEquals(4, equipSounds());
        // A second helmet holding only 5 charge. Using it swaps it with the worn helmet: the
        // action is consumed, no new sound plays, and the head slot now reads 5.
        ItemStack spare = new ItemStack(ElectricArmorContent.NANO_HELMET);
        ElectricItem.setCharge(spare, 5);
        hold(spare);
        assertTrue(use().consumesAction());
        assertEquals(4, equipSounds());
        assertEquals(5, charge(player.getItemBySlot(EquipmentSlot.HEAD)));
        // The swap left the full helmet in the hand. Using it puts it back on, so all four pieces
        // are full before the hit.
        hold(player.getMainHandItem());
        use();

        // A 10-point mob hit on a full set leaves 19 health, so 9 of the 10 points were absorbed.
        // Going by the asserted charges, the leggings pay twice what the helmet pays, 13,500
        // against 6,750.
        player.hurtServer(level, damage(DamageTypes.MOB_ATTACK), 10);
        assertEquals(19.0f, player.getHealth(), 1e-4);
        assertEquals(1_000_000 - 6750, charge(player.getItemBySlot(EquipmentSlot.HEAD)));
        assertEquals(1_000_000 - 13_500, charge(player.getItemBySlot(EquipmentSlot.LEGS)));

        ItemStack goggles = ElectricArmorContent.NIGHTVISION_GOGGLES.charged();
        // The goggles stack is put straight into the head slot, so charge(goggles) reads the worn
        // stack. Three ticks cost 3 charge and give Night Vision.
        player.setItemSlot(EquipmentSlot.HEAD, goggles);
        ticks(3);
        assertNotNull(player.getEffect(MobEffects.NIGHT_VISION));
        assertEquals(200_000 - 3, charge(goggles));
    }

    @Test
    void armourAbsorbsOnlyThePaidSharesAndChargedBootsStopFalls() {
        start();
        // A full helmet, plus a chestplate with too little charge to pay for its share.
        player.setItemSlot(EquipmentSlot.HEAD, ElectricArmorContent.NANO_HELMET.charged());
        ItemStack poorChest = new ItemStack(ElectricArmorContent.NANO_CHESTPLATE);
        ElectricItem.setCharge(poorChest, 100);
        player.setItemSlot(EquipmentSlot.CHEST, poorChest);
        player.hurtServer(level, damage(DamageTypes.MOB_ATTACK), 10);
        // Only the helmet pays: 0.15 x 0.9 of the hit is absorbed.
        assertEquals(20 - 8.65f, player.getHealth(), 1e-3);
        assertEquals(100, charge(poorChest));

        ItemStack boots = ElectricArmorContent.NANO_BOOTS.charged();
        player.setItemSlot(EquipmentSlot.FEET, boots);
        float before = player.getHealth();
        // An 8-point fall on charged boots leaves health unchanged and takes 10,000 charge.
        player.hurtServer(level, damage(DamageTypes.FALL), 8);
        assertEquals(before, player.getHealth());
        assertEquals(1_000_000 - 10_000, charge(boots));
        // Other hits that bypass armour, and falls the boots cannot pay for, pass whole.
        player.hurtServer(level, damage(DamageTypes.MAGIC), 2);
        assertEquals(before - 2, player.getHealth(), 1e-4);
        // At 50 charge the boots cannot pay for a 3-point fall. Health ends 5 below the mark: 2
        // from the magic hit plus 3 from the fall.
        ElectricItem.setCharge(boots, 50);
        player.hurtServer(level, damage(DamageTypes.FALL), 3);
        assertEquals(before - 5, player.getHealth(), 1e-4);
    }

    @Test
    void flightLiftsWhileJumpingAndTurnsOffByUseAndByTheFlightKey() {
        // This test joins through the client instead of start(), so that a key press on the client
        // can reach the server player. It also skips the position start() would set.
        server = TestServer.start(dir.resolve("world"));
        level = server.overworld();
        player = Main.joinClient(server, "Flyer");
        ItemStack chest = ElectricArmorContent.QUANTUM_CHESTPLATE.charged();
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        // Input fields in order are forward, backward, left, right, jump, shift and sprint, so
        // only jump is held. One tick of flight gives Levitation and costs 16 charge.
        player.setLastClientInput(new Input(false, false, false, false, true, false, false));
        ticks(1);
        assertTrue(player.hasEffect(MobEffects.LEVITATION));
        assertEquals(10_000_000 - 16, charge(chest));

        // Pressing H and running one client tick switches flight off. Levitation is removed at
        // once and does not come back on the next tick, even though jump is still held.
        KeyMapping.click(GLFW.GLFW_KEY_H);
        Minecraft.getInstance().tick();
        assertTrue(ElectricArmorItem.flightOff(chest));
        assertFalse(player.hasEffect(MobEffects.LEVITATION));
        assertEquals("item.obvifen.flight.off", last(player.overlayMessages));
        ticks(1);
        assertFalse(player.hasEffect(MobEffects.LEVITATION));

        // Shift + use on a flying piece in the hand toggles it back instead of equipping it.
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        hold(chest);
        player.setShiftKeyDown(true);
        use();
        assertFalse(ElectricArmorItem.flightOff(chest));
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        assertEquals("item.obvifen.flight.on", last(player.overlayMessages));
    }

    @Test
    void quantumLeggingsSpeedASprinterOnTheGroundOnly() {
        start();
        ItemStack legs = ElectricArmorContent.QUANTUM_LEGGINGS.charged();
        player.setItemSlot(EquipmentSlot.LEGS, legs);
        // Forward and sprint are held. Twenty ticks in the air apply no Speed and take no charge.
        player.setLastClientInput(new Input(true, false, false, false, false, false, true));
        ticks(20); // sprinting in the air
        assertFalse(player.hasEffect(MobEffects.SPEED));
        assertEquals(10_000_000, charge(legs));
        // Grass under the player gives ground. Twenty ticks then take 200 charge and apply Speed
        // with amplifier 2, shown in game as Speed III.
        put(new BlockPos(0, 63, 0), Blocks.GRASS_BLOCK);
        ticks(20);
        assertEquals(2, player.getEffect(MobEffects.SPEED).getAmplifier());
        assertEquals(10_000_000 - 200, charge(legs));
    }

    @Test
    void aWornBatpackChargesCarriedToolsButNotArmour() {
        start();
        ItemStack pack = ElectricArmorContent.BATPACK.charged();
        player.setItemSlot(EquipmentSlot.CHEST, pack);
        ItemStack drill = new ItemStack(AdvancedContent.MINING_DRILL);
        ItemStack helmet = new ItemStack(ElectricArmorContent.NANO_HELMET);
        // The uncharged drill and helmet sit in ordinary inventory slots, not in equipment slots.
        player.getInventory().setItem(3, drill);
        player.getInventory().setItem(4, helmet);
        ticks(10);
        // One pass every 10 ticks, capped by the drill's transfer limit.
        assertEquals(100, charge(drill));
        assertEquals(0, charge(helmet));
        assertEquals(60_000 - 100, charge(pack));
    }

    // ---- J42 ----

    @Test
    void j42ScannerCountsOresBelowAndTheLaserSpendsItsBudget() {
        start();
        // Four ores lie within 4 blocks horizontally and below the player's feet at y 64. The
        // casing is in range but is not an ore, and the last two placements test the radius and
        // the height limit.
        put(new BlockPos(1, 60, 1), IndustrialContent.TIN_ORE);
        put(new BlockPos(-4, 20, 4), IndustrialContent.DEEPSLATE_TIN_ORE);
        put(new BlockPos(0, 40, -3), NuclearContent.URANIUM_ORE);
        put(new BlockPos(2, 50, 2), NuclearContent.URANIUM_ORE);
        put(new BlockPos(0, 55, 0), IndustrialContent.MACHINE_CASING);
        put(new BlockPos(5, 60, 0), IndustrialContent.TIN_ORE); // outside the radius of 4
        put(new BlockPos(0, 70, 0), IndustrialContent.TIN_ORE); // above the feet
        ItemStack scanner = ((ElectricItem) MiningContent.OD_SCANNER).charged();
        hold(scanner);
        // Only messages added by this use are read. Earlier system messages are skipped by the
        // saved size.
        int before = player.systemMessages.size();
        assertTrue(use().consumesAction());
        assertEquals(100_000 - 50, charge(scanner));
        List<String> lines = player.systemMessages.subList(before, player.systemMessages.size()).stream()
                .map(Component::getString).toList();
        // A header line comes first, then one line per ore type with its count. The casing and the
        // two ores out of range do not appear.
        assertEquals(List.of("message.obvifen.scanner.header[9, 9]", " • block.obvifen.uranium_ore: 2",
                " • block.obvifen.tin_ore: 1", " • block.obvifen.deepslate_tin_ore: 1"), lines);
        // The scan costs 50, so 49 is one short. The use fails with an overlay message and is not
        // a silent pass.
        ElectricItem.setCharge(scanner, 49);
        assertEquals(InteractionResult.FAIL, use());
        assertEquals("message.obvifen.scanner.empty", last(player.overlayMessages));

        // Looking along +z from y 65.5: tin ore (hardness 3) uses the 30-point budget after 10.
        for (int z = 2; z <= 13; z++) put(new BlockPos(0, 65, z), IndustrialContent.TIN_ORE);
        // The zombie stands at z 1.5, between the player and the ores, so the beam hits it before
        // the blocks.
        RadioactiveZombie zombie = IndustrialMobs.RADIOACTIVE_ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        zombie.snapTo(0.5, 64, 1.5, 0, 0);
        level.addFreshEntity(zombie);
        ItemStack laser = ((ElectricItem) MiningContent.MINING_LASER).charged();
        hold(laser);
        assertTrue(use().consumesAction());
        for (int z = 2; z <= 13; z++) {
            assertEquals(z >= 12, !level.getBlockState(new BlockPos(0, 65, z)).isAir(), "z=" + z);
        }
        assertEquals(300_000 - MiningLaserItem.COST, charge(laser));
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        // A second use inside the cooldown passes without firing and without taking charge.
        assertEquals(InteractionResult.PASS, use()); // within the 10-tick cooldown
        assertFalse(level.getBlockState(new BlockPos(0, 65, 12)).isAir());
        assertEquals(300_000 - MiningLaserItem.COST, charge(laser));
        ticks(10);
        // After the cooldown has run out, one point under COST makes the use fail, and the block
        // at z 12 remains.
        ElectricItem.setCharge(laser, MiningLaserItem.COST - 1);
        assertEquals(InteractionResult.FAIL, use());
        assertFalse(level.getBlockState(new BlockPos(0, 65, 12)).isAir());
    }

    // ---- J43 ----

    @Test
    void j43TreetapScrapBoxHammerTooltipsAndWrench() {
        start();
        BlockPos log = new BlockPos(0, 64, 3);
        // The log has wet resin on its north face, so only a north-face click taps it.
        level.setBlockAndUpdate(log, IndustrialContent.RUBBER_LOG.defaultBlockState()
                .setValue(RubberLogBlock.RESIN, RubberLogBlock.Resin.WET).setValue(RubberLogBlock.FACING, Direction.NORTH));
        hold(new ItemStack(IndustrialContent.TREETAP));
        assertEquals(InteractionResult.PASS, click(log, Direction.EAST)); // not the resin side
        // Tapping turns the resin DRY, drops 1 to 3 sticky resin and adds 1 damage to the treetap.
        assertTrue(click(log, Direction.NORTH).consumesAction());
        assertEquals(RubberLogBlock.Resin.DRY, level.getBlockState(log).getValue(RubberLogBlock.RESIN));
        int resin = dropped(IndustrialContent.STICKY_RESIN);
        assertTrue(resin >= 1 && resin <= 3);
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertEquals(InteractionResult.PASS, click(log, Direction.NORTH)); // dry: nothing more
        assertEquals(resin, dropped(IndustrialContent.STICKY_RESIN));
        // Dry logs take random ticks and turn wet again.
        for (int i = 0; i < 200_000 && level.getBlockState(log).getValue(RubberLogBlock.RESIN) != RubberLogBlock.Resin.WET; i++) {
            server.tickServer();
        }
        assertEquals(RubberLogBlock.Resin.WET, level.getBlockState(log).getValue(RubberLogBlock.RESIN));

        // Each scrap box opens into one drawn item.
        hold(new ItemStack(OreProcessingContent.SCRAP_BOX, 20));
        for (int i = 0; i < 20; i++) use();
        assertTrue(player.getMainHandItem().isEmpty());
        int drawn = 0;
        for (int slot = 0; slot < 36; slot++) drawn += player.getInventory().getItem(slot).getCount();
        assertEquals(20, drawn);

        ItemStack hammer = new ItemStack(IndustrialContent.FORGE_HAMMER);
        // The crafting remainder is a hammer with one more point of damage. At damage 79 there is
        // no remainder, so the hammer is used up instead of handed back.
        assertEquals(1, IndustrialContent.FORGE_HAMMER.getCraftingRemainder(hammer).create().getDamageValue());
        hammer.setDamageValue(79);
        assertNull(IndustrialContent.FORGE_HAMMER.getCraftingRemainder(hammer));

        // Sneaking with the wrench turns a machine; a plain click opens it instead.
        BlockPos generator = new BlockPos(3, 64, 3);
        put(generator, IndustrialContent.GENERATOR);
        BlockPos batbox = new BlockPos(5, 64, 3);
        put(batbox, IndustrialContent.BATBOX);
        hold(new ItemStack(IndustrialContent.WRENCH));
        // Without sneaking, the click opens the generator, as the facing stays NORTH. The
        // container is then closed so the next clicks reach the blocks.
        click(generator, Direction.UP);
        assertEquals(Direction.NORTH, level.getBlockState(generator).getValue(MachineBlock.FACING));
        player.closeContainer();
        player.setShiftKeyDown(true);
        // While sneaking, each click turns the machine: the generator goes from NORTH to EAST, the
        // batbox ends facing SOUTH, and the wrench takes 1 damage per turn, 2 in total.
        click(generator, Direction.UP);
        assertEquals(Direction.EAST, level.getBlockState(generator).getValue(MachineBlock.FACING));
        click(batbox, Direction.UP);
        assertEquals(Direction.SOUTH, level.getBlockState(batbox).getValue(MachineBlock.FACING));
        assertEquals(2, player.getMainHandItem().getDamageValue());
    }

    @Test
    void upgradeAndReactorPartTooltipsUseLangKeys() throws Exception {
        start();
        JsonObject lang;
        // The English lang file is read from the classpath. Its keys are what every name and
        // tooltip line below must match.
        try (var in = getClass().getClassLoader().getResourceAsStream("assets/obvifen/lang/en_us.json")) {
            lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<Component> lines = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM.keySet().stream().map(BuiltInRegistries.ITEM::getValue).toList()) {
            if (item instanceof UpgradeItem || item instanceof ReactorComponentItem) {
                // Null context, player and flag are passed in, so these tooltips must not need a
                // world. Every line is gathered for the key check that follows.
                item.appendHoverText(new ItemStack(item), null, null, lines::add, null);
                assertTrue(lang.has(new ItemStack(item).getItem().getDescriptionId()), item.toString());
            }
        }
        for (Component line : lines) {
            // The cast fails the test if a tooltip line is plain text, not a translation key.
            assertTrue(lang.has(((TranslatableContents) line.getContents()).getKey()), line.getString());
        }
        ItemStack cell = new ItemStack(item("coolant_cell_10k"));
        // Damage on a coolant cell stands for stored heat. With 2,500 damage, the heat line's
        // arguments come out as 2500 and 10000.
        cell.setDamageValue(2500);
        List<String> cellLines = new ArrayList<>();
        cell.getItem().appendHoverText(cell, null, null, c -> cellLines.add(c.getString()), null);
        assertEquals(List.of("tooltip.obvifen.reactor.coolant_cell_10k", "tooltip.obvifen.reactor.heat[2500, 10000]"), cellLines);
    }

    // ---- J44 ----

    private BlockPos sticks(int x, int z) {
        BlockPos ground = new BlockPos(x, 63, z);
        put(ground, Blocks.GRASS_BLOCK);
        hold(new ItemStack(CropContent.CROP_STICKS));
        click(ground, Direction.UP);
        return ground.above();
    }

    /**
     * A seed bag with the given type, growth and gain. The other two fields are fixed at 1 and
     * false.
     */
    private static ItemStack bag(CropType type, int growth, int gain) {
        ItemStack bag = new ItemStack(CropContent.SEED_BAG);
        bag.set(CropContent.CROP_DATA, new CropData(type, growth, gain, 1, false));
        return bag;
    }

    private BlockState crop(BlockPos pos) {
        return level.getBlockState(pos);
    }

    /**
     * Sets the age directly, skipping growth, to make a ripe or half-grown crop on demand.
     */
    private void setAge(BlockPos pos, int age) {
        level.setBlockAndUpdate(pos, crop(pos).setValue(CropBlock.AGE, age));
    }

    @Test
    void j44CropsArePlantedFertilizedGrownHarvestedAndAnalysed() {
        start();
        BlockPos a = sticks(0, 3);
        assertEquals(CropType.NONE, crop(a).getValue(CropBlock.CROP));
        // Clicking sticks with a stack of five wheat seeds plants WHEAT and uses one seed.
        hold(new ItemStack(Items.WHEAT_SEEDS, 5));
        click(a, Direction.UP);
        assertEquals(CropType.WHEAT, crop(a).getValue(CropBlock.CROP));
        assertEquals(4, player.getMainHandItem().getCount());

        // Two fertilizers are taken. The third is refused because the crop's store is full, so one
        // is left.
        hold(new ItemStack(CropContent.FERTILIZER, 3));
        assertTrue(click(a, Direction.UP).consumesAction());
        assertTrue(click(a, Direction.UP).consumesAction());
        click(a, Direction.UP); // the store is full: the fertilizer is kept
        assertEquals(1, player.getMainHandItem().getCount());

        // A high-growth seed bag ripens in a few evaluations under the open sky.
        BlockPos b = sticks(2, 3);
        hold(bag(CropType.WHEAT, 31, 31));
        click(b, Direction.UP);
        assertTrue(player.getMainHandItem().isEmpty());
        // 256 ticks count as one evaluation here, with 40 evaluations as the cap. With growth 31
        // the crop ripens well inside it, and the loop stops as soon as it reaches MAX_AGE.
        for (int i = 0; i < 40 * 256 && crop(b).getValue(CropBlock.AGE) < CropType.MAX_AGE; i++) server.tickServer();
        assertEquals(CropType.MAX_AGE, crop(b).getValue(CropBlock.AGE));

        // Picked with an empty hand: produce drops, the crop goes back to age 1.
        hold(ItemStack.EMPTY);
        // Harvesting by hand drops at least two wheat and sets the crop back to age 1. It does not
        // break it.
        assertTrue(click(b, Direction.UP).consumesAction());
        assertEquals(1, crop(b).getValue(CropBlock.AGE));
        assertTrue(dropped(Items.WHEAT) >= 2);

        // A ripe crop of gain 31 always leaves a seed bag with its stats when broken.
        setAge(b, CropType.MAX_AGE);
        mine(b, Direction.UP);
        ItemEntity bagDrop = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().is(CropContent.SEED_BAG))
                .map(e -> (ItemEntity) e).findFirst().orElseThrow();
        assertEquals(new CropData(CropType.WHEAT, 31, 31, 1, false), bagDrop.getItem().get(CropContent.CROP_DATA));
        assertEquals(1, dropped(CropContent.CROP_STICKS.asItem()));

        ItemStack analyzer = ((ElectricItem) CropContent.CROPNALYZER).charged();
        hold(analyzer);
        // A copy of the dropped bag goes into slot 5. Using the analyzer scans it for 1,000
        // charge.
        player.getInventory().setItem(5, bagDrop.getItem().copy());
        use();
        assertTrue(player.getInventory().getItem(5).get(CropContent.CROP_DATA).scanned());
        assertEquals(100_000 - 1000, charge(analyzer));
        // Clicking crop a is a crop scan for 100 more charge. The message names wheat and ends
        // with 4, 1, 1, 1.
        click(a, Direction.UP);
        assertEquals(100_000 - 1100, charge(analyzer));
        assertTrue(last(player.systemMessages).startsWith("message.obvifen.cropnalyzer.crop[crop.obvifen.wheat, "));
        assertTrue(last(player.systemMessages).endsWith(", 4, 1, 1, 1]"));
    }

    @Test
    void cropsGrowOnlyInTheLightAndCrossSticksBreedFromTwoGrownNeighbours() {
        start();
        // The casing five blocks above keeps the crop at (0, 64, 0) in the dark.
        BlockPos dark = sticks(0, 0);
        hold(bag(CropType.WHEAT, 31, 1));
        click(dark, Direction.UP);
        put(dark.offset(0, 5, 0), IndustrialContent.MACHINE_CASING);

        BlockPos cross = sticks(4, 0);
        // Clicking crop sticks with more sticks makes a CROSS block. Its west and east neighbours
        // get wheat of growth 10 and potato of growth 12, both set to age 2.
        hold(new ItemStack(CropContent.CROP_STICKS));
        click(cross, Direction.UP);
        assertEquals(CropType.CROSS, crop(cross).getValue(CropBlock.CROP));
        BlockPos west = sticks(3, 0);
        hold(bag(CropType.WHEAT, 10, 1));
        click(west, Direction.UP);
        BlockPos east = sticks(5, 0);
        hold(bag(CropType.POTATO, 12, 1));
        click(east, Direction.UP);
        setAge(west, 2);
        setAge(east, 2);

        // At least six evaluations, which would ripen the lit twin of the dark crop twice over.
        for (int i = 0; i < 40 * 256 && (i < 6 * 256 || crop(cross).getValue(CropBlock.CROP) == CropType.CROSS); i++) {
            server.tickServer();
        }
        CropType child = crop(cross).getValue(CropBlock.CROP);
        assertTrue(child.isPlant());
        assertEquals(0, crop(dark).getValue(CropBlock.AGE));

        ItemStack analyzer = ((ElectricItem) CropContent.CROPNALYZER).charged();
        hold(analyzer);
        click(cross, Direction.UP);
        // args[3] of the analyzer message is the child's growth. It must lie in 9..13, a range
        // that takes in both parents' growth of 10 and 12.
        Object[] args = ((TranslatableContents) player.systemMessages.getLast().getContents()).getArgs();
        int growth = (int) args[3];
        assertTrue(growth >= 9 && growth <= 13, "growth " + growth);
    }

    @Test
    void theCropnalyzerScansBagsWhileTheChargeLastsAndNeedsAHundredForACrop() {
        start();
        ItemStack analyzer = new ItemStack(CropContent.CROPNALYZER);
        // With 2,099 charge and 1,000 per bag, two bags are scanned and 99 is left. The bags are
        // taken in slot order, so the third bag in slot 5 stays unscanned. The seeds in slot 6 are
        // not counted.
        ElectricItem.setCharge(analyzer, 2099);
        hold(analyzer);
        for (int slot = 3; slot < 6; slot++) player.getInventory().setItem(slot, bag(CropType.REED, 5, 5));
        player.getInventory().setItem(6, new ItemStack(Items.WHEAT_SEEDS));
        use();
        assertEquals("message.obvifen.cropnalyzer.scanned[2]", last(player.overlayMessages));
        assertFalse(player.getInventory().getItem(5).get(CropContent.CROP_DATA).scanned());
        assertEquals(99, charge(analyzer));

        BlockPos crop = sticks(0, 3);
        hold(bag(CropType.REED, 5, 5));
        click(crop, Direction.UP);
        hold(analyzer);
        int messages = player.systemMessages.size();
        // Scanning a crop needs 100, and 99 is short. The click fails with no system message and
        // no charge taken.
        assertEquals(InteractionResult.FAIL, click(crop, Direction.UP));
        assertEquals(messages, player.systemMessages.size());
        assertEquals(99, charge(analyzer));
    }

    // ---- J45 ----

    private static BiomeSelectionContext biome(String id, TagKey<Biome> tag) {
        // A stub selection context. Its key is in the default namespace, and it reports having the
        // given tag and any tag whose path is is_overworld, which lets a spawn selector be tested
        // with no real biome.
        return new BiomeSelectionContext() {
            @Override
            public ResourceKey<Biome> getBiomeKey() {
                return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(id));
            }

            @Override
            public boolean hasTag(TagKey<Biome> t) {
                return t.equals(tag) || t.location().getPath().equals("is_overworld");
            }
        };
    }

    /**
     * Checks only the registered placement rules at pos, using a new random source each time.
     * Rules that roll a chance can therefore give different answers on repeated calls.
     */
    private boolean spawns(EntityType<?> type, BlockPos pos) {
        return SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, pos, RandomSource.create());
    }

    @Test
    void j45MobsHatchFromEggsSpawnByTheirRulesAndWorldgenIsRegistered() throws Exception {
        start();
        put(new BlockPos(0, 63, 3), Blocks.GRASS_BLOCK);
        // Each spawn egg used on grass is consumed and leaves exactly one entity of its type. The
        // mob names stand for both the egg ids and the entity type ids.
        for (String mob : List.of("radioactive_zombie", "rubber_slime", "scrap_golem")) {
            hold(new ItemStack(item(mob + "_spawn_egg")));
            click(new BlockPos(0, 63, 3), Direction.UP);
            assertTrue(player.getMainHandItem().isEmpty());
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(IndustrialContent.id(mob));
            assertEquals(1, level.getAllEntities().stream().filter(e -> e.getType() == type).count(), mob);
        }

        // Monster rules: solid ground and darkness.
        BlockPos open = new BlockPos(5, 64, 5);
        put(open.below(), IndustrialContent.MACHINE_CASING);
        BlockPos roofed = new BlockPos(8, 64, 5);
        put(roofed.below(), IndustrialContent.MACHINE_CASING);
        put(roofed.offset(0, 3, 0), IndustrialContent.MACHINE_CASING);
        assertTrue(spawns(IndustrialMobs.RADIOACTIVE_ZOMBIE, roofed));
        assertTrue(spawns(IndustrialMobs.SCRAP_GOLEM, roofed));
        assertFalse(spawns(IndustrialMobs.RADIOACTIVE_ZOMBIE, open));
        // One block higher, the golem's ground is air, so it may not spawn there.
        assertFalse(spawns(IndustrialMobs.SCRAP_GOLEM, roofed.above()));
        // Rubber slimes: only on grass, on about a third of the tries.
        int onGrass = 0;
        // Ninety tries on grass, with rejection required off grass on every try. The slime count
        // must fall between 10 and 60, which allows for the random rule.
        for (int i = 0; i < 90; i++) {
            if (spawns(IndustrialMobs.RUBBER_SLIME, new BlockPos(0, 64, 3))) onGrass++;
            assertFalse(spawns(IndustrialMobs.RUBBER_SLIME, open));
        }
        assertTrue(onGrass > 10 && onGrass < 60, "slimes " + onGrass);

        var spawns = BiomeModifications.spawns();
        var golem = spawns.stream().filter(s -> s.entityType() == IndustrialMobs.SCRAP_GOLEM).findFirst().orElseThrow();
        assertEquals(6, golem.weight());
        // The golem's selector accepts a plains key tagged as forest and refuses an ocean key
        // tagged as ocean.
        assertTrue(golem.selector().test(biome("plains", BiomeTags.IS_FOREST)));
        assertFalse(golem.selector().test(biome("ocean", BiomeTags.IS_OCEAN)));
        var slime = spawns.stream().filter(s -> s.entityType() == IndustrialMobs.RUBBER_SLIME).findFirst().orElseThrow();
        // The slime's selector accepts a swamp key even when the biome is tagged as ocean, and
        // refuses plains under the same tag, so it goes by the key.
        assertTrue(slime.selector().test(biome("swamp", BiomeTags.IS_OCEAN)));
        assertFalse(slime.selector().test(biome("plains", BiomeTags.IS_OCEAN)));

        // Each placed feature added to biomes exists as data, with its configured feature.
        List<String> features = BiomeModifications.features().stream()
                .map(f -> f.placedFeature().identifier().toString()).toList();
        assertTrue(features.containsAll(List.of("obvifen:ore_tin", "obvifen:ore_uranium", "obvifen:rubber_tree")));
        // Reads the configured feature each placed feature points to and requires that its data
        // file exists.
        for (String feature : List.of("ore_tin", "ore_uranium", "rubber_tree")) {
            JsonObject placed = json("data/obvifen/worldgen/placed_feature/" + feature + ".json");
            String configured = Identifier.parse(placed.get("feature").getAsString()).getPath();
            assertNotNull(json("data/obvifen/worldgen/configured_feature/" + configured + ".json"));
        }

        // Rubber logs and leaves are registered as flammable with the numbers shown, and the log
        // is in the vanilla logs tag.
        assertEquals(new FlammableBlockRegistry.Entry(5, 5), FlammableBlockRegistry.getDefaultInstance().get(IndustrialContent.RUBBER_LOG));
        assertEquals(new FlammableBlockRegistry.Entry(30, 60), FlammableBlockRegistry.getDefaultInstance().get(IndustrialContent.RUBBER_LEAVES));
        assertTrue(IndustrialContent.RUBBER_LOG.defaultBlockState().is(
                TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("logs"))));
    }

    /**
     * Loads a classpath resource as a JSON object and fails the test, with the path as the
     * message, if it is missing. The stream is closed afterwards either way.
     */
    private JsonObject json(String path) throws Exception {
        try (var in = getClass().getClassLoader().getResourceAsStream(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}

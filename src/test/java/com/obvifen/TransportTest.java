/*
 * Integration tests that each start a fresh server in a JUnit temporary directory and build
 * machines, pipes and engines into the overworld. Blocks are set directly with setBlockAndUpdate
 * or placed by a simulated player click, the server is advanced a fixed number of ticks, and the
 * test then asserts on block states, container contents and dropped item entities. The helpers at
 * the end are shared by all tests. miner stocks a miner, poweredEngine builds an engine with a
 * coal-fed generator behind it, place clicks a block item into a position and checks that it
 * landed, count sums matching stacks, and tick advances the server. The save test copies block
 * entity tags from one server's world into a second server's world.
 */
package com.obvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.AdvancedContent;
import com.obvifen.industrial.CropContent;
import com.obvifen.industrial.MiningContent;
import com.obvifen.industrial.TransportContent;
import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.blockentity.ElectricBlockEntity;
import com.obvifen.industrial.crop.CropBlock;
import com.obvifen.industrial.crop.CropType;
import com.obvifen.industrial.transport.PipeBlockEntity;
import com.obvifen.industrial.transport.PipeType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.impl.Main;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** J37 miner and crop harvester, J38 pipes and engines, J39 quarry. */
class TransportTest {

    // ---- J37 ----

    @Test
    void minerLaysPipeDownAndMinesOresOnlyWithTheCorrectTool(@TempDir Path dir) {
        // Every test gets its own world under the temp directory, so no blocks or items carry over
        // between tests.
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerLevel level = server.overworld();
        Block ore = IndustrialContent.TIN_ORE;
        // The three miners stand 20 blocks apart on x; bottom sits one above getMinY, so the only
        // position below it that can take a pipe is at getMinY itself.
        BlockPos drill = new BlockPos(0, 64, 0), stick = new BlockPos(20, 64, 0), bottom = new BlockPos(40, level.getMinY() + 1, 0);
        // Each miner gets 8 mining pipes in slot 1 from the miner helper; the bottom check later
        // counts what is left of those 8.
        Container withDrill = miner(level, drill, AdvancedContent.DIAMOND_DRILL.charged());
        Container withStick = miner(level, stick, new ItemStack(Items.STICK));
        Container atBottom = miner(level, bottom, AdvancedContent.DIAMOND_DRILL.charged());
        for (BlockPos p : new BlockPos[] {drill, stick}) {
            // offset(2, -1, 1) is one level below the miner and off the pipe column, so only
            // mining of the surrounding ring can remove it.
            level.setBlockAndUpdate(p.offset(2, -1, 1), ore.defaultBlockState()); // in the ring of the first pipe level
            // below(2) is the second pipe position, so the pipe can only reach that depth if this
            // ore is mined first.
            level.setBlockAndUpdate(p.below(2), ore.defaultBlockState());        // in the pipe's way
        }
        // Ripe wheat in the way drops wheat and a seed; with one output slot free it is left standing.
        BlockPos full = new BlockPos(60, 64, 0);
        // A fourth miner shows that harvesting a block is skipped when its drops would not fit.
        Container fullMiner = miner(level, full, AdvancedContent.DIAMOND_DRILL.charged());
        // Slots 3 through 10 are filled with full stacks of sticks, so the output has too little
        // room for both the wheat and the seed.
        for (int slot = 3; slot < 11; slot++) fullMiner.setItem(slot, new ItemStack(Items.STICK, 64));
        // Age 7 is ripe vanilla wheat, which drops wheat plus a seed.
        level.setBlockAndUpdate(full.below(), wheatAt(7));
        // 100 ticks are shared by all four miners, which all run during the same ticks.
        tick(server, 100);
        // An unchanged block state shows that the miner neither broke nor replaced the wheat.
        assertEquals(wheatAt(7), level.getBlockState(full.below()));

        // The drill mines the ring ore and the ore in its way, laying pipe down through both levels.
        assertTrue(level.getBlockState(drill.below()).is(MiningContent.MINING_PIPE));
        assertTrue(level.getBlockState(drill.below(2)).is(MiningContent.MINING_PIPE));
        assertTrue(level.getBlockState(drill.offset(2, -1, 1)).isAir());
        // Two ores: the one in the ring and the one in the pipe's way.
        assertEquals(2, count(withDrill, ore.asItem()));
        // A stick mines nothing that needs a pickaxe: the ores stay and the pipe stops above them.
        assertTrue(level.getBlockState(stick.below()).is(MiningContent.MINING_PIPE));
        // With a stick, both ores survive, and the pipe ends at below(1) because below(2) is still
        // ore.
        assertTrue(level.getBlockState(stick.offset(2, -1, 1)).is(ore));
        assertTrue(level.getBlockState(stick.below(2)).is(ore));
        assertEquals(0, count(withStick, ore.asItem()));
        // At the bottom of the world one pipe is laid and no more are used.
        assertTrue(level.getBlockState(bottom.below()).is(MiningContent.MINING_PIPE));
        // 8 pipes in slot 1 minus the single one laid at the world bottom leaves 7.
        assertEquals(7, atBottom.getItem(1).getCount());
    }

    @Test
    void cropHarvesterTakesRipeModAndVanillaCropsAndReplants(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        // The harvester's block entity is used both as a Container and, at the end, as an
        // ElectricBlockEntity.
        level.setBlockAndUpdate(pos, MiningContent.CROP_HARVESTER.defaultBlockState());
        Container harvester = (Container) level.getBlockEntity(pos);
        harvester.setItem(0, new ItemStack(Items.REDSTONE));
        // ripe and young are on the harvester's own level, while wheat and green are one level
        // below, so the sweep must cover both layers.
        BlockPos ripe = pos.offset(2, 0, 1), young = pos.offset(-3, 0, 2), wheat = pos.offset(1, -1, -4), green = pos.offset(-2, -1, 0);
        // Mod crop sticks carrying the WHEAT crop type; only AGE differs between the ripe and
        // young states.
        BlockState sticks = CropContent.CROP_STICKS.defaultBlockState().setValue(CropBlock.CROP, CropType.WHEAT);
        level.setBlockAndUpdate(ripe, sticks.setValue(CropBlock.AGE, CropType.MAX_AGE));
        level.setBlockAndUpdate(young, sticks.setValue(CropBlock.AGE, 1));
        level.setBlockAndUpdate(wheat, wheatAt(7));
        // Vanilla wheat at age 3 is not ripe and must be left alone.
        level.setBlockAndUpdate(green, wheatAt(3));
        tick(server, 170); // one full sweep of both layers

        assertEquals(1, level.getBlockState(ripe).getValue(CropBlock.AGE));   // picked back to age 1
        assertEquals(1, level.getBlockState(young).getValue(CropBlock.AGE));  // untouched
        assertEquals(wheatAt(0), level.getBlockState(wheat));                 // replanted
        assertEquals(wheatAt(3), level.getBlockState(green));
        // Two wheat and more from the mod crop, one from the vanilla one; the replant keeps a seed back.
        assertTrue(count(harvester, Items.WHEAT) >= 3);
        assertEquals(0, count(harvester, Items.WHEAT_SEEDS));
        assertEquals(600, ((ElectricBlockEntity) harvester).energy());
    }

    // ---- J38 ----

    @Test
    void anItemInAPipeReachesTheChestAtTheFarEndAndTheClientSeesItOnTheWay(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerLevel level = server.overworld();
        // joinClient is used instead of placeNewPlayer so that a client-side level exists for the
        // copy check after a few ticks.
        ServerPlayer player = Main.joinClient(server, "Alex");
        place(player, new BlockPos(4, 64, 0), Items.CHEST);
        // Pipes at x = 1, 2 and 3 lead east into the chest at x = 4.
        for (int x = 1; x <= 3; x++) place(player, new BlockPos(x, 64, 0), TransportContent.PIPES.get(PipeType.COBBLESTONE));
        PipeBlockEntity first = (PipeBlockEntity) level.getBlockEntity(new BlockPos(1, 64, 0));
        // inject returns true when the pipe accepts the stack; all three diamonds travel as one
        // stack.
        assertTrue(first.inject(new ItemStack(Items.DIAMOND, 3), Direction.WEST));

        // Four ticks is short enough that the stack is still inside the first pipe.
        tick(server, 4);
        BlockEntity copy = Minecraft.getInstance().level.getBlockEntity(new BlockPos(1, 64, 0));
        // The client copy must be a different object from the server's block entity, so the check
        // proves synced data rather than a shared instance.
        assertTrue(copy != first && copy instanceof PipeBlockEntity);
        assertEquals(1, ((PipeBlockEntity) copy).travelling().size());
        assertTrue(((PipeBlockEntity) copy).travelling().getFirst().stack.is(Items.DIAMOND));

        // 60 more ticks let the stack cross all three pipes and land in the chest.
        tick(server, 60);
        assertEquals(3, count((Container) level.getBlockEntity(new BlockPos(4, 64, 0)), Items.DIAMOND));
        assertTrue(first.travelling().isEmpty());
    }

    @Test
    void aPipeFillsAMachineOnlyThroughTheSlotsOfItsFace(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Alex");
        BlockPos pos = new BlockPos(0, 64, 0);
        // The miner is placed with empty slots; one pipe sits on its top face and one on its east
        // face.
        level.setBlockAndUpdate(pos, MiningContent.MINER.defaultBlockState());
        place(player, pos.above(), TransportContent.PIPES.get(PipeType.COBBLESTONE));
        place(player, pos.offset(1, 0, 0), TransportContent.PIPES.get(PipeType.COBBLESTONE));
        ((PipeBlockEntity) level.getBlockEntity(pos.above())).inject(new ItemStack(MiningContent.MINING_PIPE, 4), Direction.UP);
        ((PipeBlockEntity) level.getBlockEntity(pos.offset(1, 0, 0))).inject(new ItemStack(MiningContent.MINING_PIPE, 4), Direction.EAST);
        // 60 ticks is enough for both stacks either to enter the miner or to be sent back and
        // dropped.
        tick(server, 60);

        // From the top the pipes go into the pipe slot; a side face only reaches the discharge slot,
        // which refuses them, so they come back and fall out of the pipe.
        assertEquals(4, ((Container) level.getBlockEntity(pos)).getItem(1).getCount());
        // A box of about five blocks around the miner covers where the refused stack drops.
        var dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(-5, 60, -5, 5, 70, 5));
        // A single entity holding all four pipes means the refused stack dropped whole and was not
        // split.
        assertEquals(1, dropped.size());
        assertEquals(4, dropped.getFirst().getItem().getCount());
    }

    @Test
    void aVoidPipeDestroysAndADeadEndDrops(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Alex");
        // A cobblestone pipe at x = 0 feeds a void pipe at x = 1, while a lone cobblestone pipe
        // five blocks south has no neighbour at all.
        place(player, new BlockPos(0, 64, 0), TransportContent.PIPES.get(PipeType.COBBLESTONE));
        place(player, new BlockPos(1, 64, 0), TransportContent.PIPES.get(PipeType.VOID));
        place(player, new BlockPos(0, 64, 5), TransportContent.PIPES.get(PipeType.COBBLESTONE));
        ((PipeBlockEntity) level.getBlockEntity(new BlockPos(0, 64, 0))).inject(new ItemStack(Items.DIAMOND), Direction.WEST);
        ((PipeBlockEntity) level.getBlockEntity(new BlockPos(0, 64, 5))).inject(new ItemStack(Items.EMERALD), Direction.WEST);
        // 40 ticks is enough for both stacks to reach the end of their pipes.
        tick(server, 40);

        // The void pipe holds nothing after the diamond enters it.
        assertTrue(((PipeBlockEntity) level.getBlockEntity(new BlockPos(1, 64, 0))).travelling().isEmpty());
        // The box covers both pipe positions, so a dropped diamond from either pipe would also be
        // counted.
        var dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(-10, 50, -10, 10, 80, 10));
        assertEquals(1, dropped.size()); // only the lone pipe's emerald; the diamond is gone
        assertTrue(dropped.getFirst().getItem().is(Items.EMERALD));
    }

    @Test
    void aWoodenPipePullsFromAChestOnlyWhileItsEngineRuns(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Alex");
        // Along x: source chest at 0, wooden pipe at 1, cobblestone pipe at 2, target chest at 3.
        BlockPos source = new BlockPos(0, 64, 0), wooden = source.offset(1, 0, 0), target = source.offset(3, 0, 0);
        place(player, source, Items.CHEST);
        place(player, target, Items.CHEST);
        place(player, wooden, TransportContent.PIPES.get(PipeType.WOODEN));
        place(player, source.offset(2, 0, 0), TransportContent.PIPES.get(PipeType.COBBLESTONE));
        ((Container) level.getBlockEntity(source)).setItem(0, new ItemStack(Items.COBBLESTONE, 5));
        // The engine sits on top of the wooden pipe facing down, with no redstone block beside it.
        BlockPos engine = poweredEngine(level, wooden.above(), Direction.DOWN, false);
        tick(server, 60);
        assertEquals(5, count((Container) level.getBlockEntity(source), Items.COBBLESTONE)); // no signal, no pull

        // This redstone block goes on the engine's z + 1 side instead of the west side the helper
        // uses, and the assertions below show that it still starts the pull.
        level.setBlockAndUpdate(engine.offset(0, 0, 1), Blocks.REDSTONE_BLOCK.defaultBlockState());
        tick(server, 100);
        // After 100 powered ticks all 5 cobblestone have left the source and arrived at the
        // target.
        assertEquals(0, count((Container) level.getBlockEntity(source), Items.COBBLESTONE));
        assertEquals(5, count((Container) level.getBlockEntity(target), Items.COBBLESTONE));
    }

    // ---- J39 ----

    @Test
    void quarryBuildsItsFrameDigsLayersAndSendsWhatItDigsThroughAPipeToAChest(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Alex");
        BlockPos quarry = new BlockPos(0, 64, 0);
        // Facing NORTH puts the work area at negative z: the frame ring spans x -5..5 and z
        // -1..-11, and the dug inside spans x -4..4 and z -2..-10.
        level.setBlockAndUpdate(quarry, TransportContent.QUARRY.defaultBlockState().setValue(MachineBlock.FACING, Direction.NORTH));
        // The engine at z = 1 faces north into the quarry's back, its generator sits at z = 2, and
        // the redstone block is at (-1, 64, 1).
        poweredEngine(level, quarry.offset(0, 0, 1), Direction.NORTH, true);
        place(player, quarry.offset(2, 0, 0), Items.CHEST);
        // The pipe at x = 1 is between the quarry and the chest at x = 2 and carries the dug items
        // to the chest.
        place(player, quarry.offset(1, 0, 0), TransportContent.PIPES.get(PipeType.COBBLESTONE));
        // The frame is the 11x11 ring in front of the quarry; it digs the 9x9 inside, layer by layer.
        level.setBlockAndUpdate(new BlockPos(2, 63, -4), IndustrialContent.RUBBER_LOG.defaultBlockState());
        // The log at y 63 and the ore at y 61 both lie inside the 9x9 area, one and three layers
        // below the quarry, so both must be dug within the 400 ticks.
        level.setBlockAndUpdate(new BlockPos(-3, 61, -8), IndustrialContent.TIN_ORE.defaultBlockState());
        // An unbreakable block where the frame goes stays, as digging leaves such blocks.
        Block unbreakable = new Block(BlockBehaviour.Properties.of().strength(-1f, 3_600_000f));
        // (-5, 64, -6) lies on the west side of the ring, where a frame block would otherwise go.
        level.setBlockAndUpdate(new BlockPos(-5, 64, -6), unbreakable.defaultBlockState());
        tick(server, 400);
        assertTrue(level.getBlockState(new BlockPos(-5, 64, -6)).is(unbreakable));

        // The four corners of the ring plus the middle of its far side.
        for (BlockPos frame : new BlockPos[] {new BlockPos(-5, 64, -1), new BlockPos(5, 64, -1), new BlockPos(-5, 64, -11), new BlockPos(5, 64, -11), new BlockPos(0, 64, -11)})
            assertTrue(level.getBlockState(frame).is(TransportContent.QUARRY_FRAME), frame.toString());
        assertTrue(level.getBlockState(new BlockPos(2, 63, -4)).isAir());
        assertTrue(level.getBlockState(new BlockPos(-3, 61, -8)).isAir());
        Container chest = (Container) level.getBlockEntity(quarry.offset(2, 0, 0));
        // One log and one ore in the chest show that each dug block went through the pipe.
        assertEquals(1, count(chest, IndustrialContent.RUBBER_LOG));
        assertEquals(1, count(chest, IndustrialContent.TIN_ORE)); // dug as with a diamond pickaxe
    }

    // ---- saving ----

    @Test
    void pipeAndQuarryStateSurvivesSaveAndLoad(@TempDir Path dir) {
        // The pipe is at x = 1 with the chest at x = 2, which is placed only in the second world;
        // the quarry stands at z = 10, clear of both.
        BlockPos pipe = new BlockPos(1, 64, 0), chest = new BlockPos(2, 64, 0), quarry = new BlockPos(0, 64, 10);
        MinecraftServer first = TestServer.start(dir.resolve("a"));
        ServerLevel level = first.overworld();
        ServerPlayer alex = first.getPlayerList().placeNewPlayer("Alex");
        place(alex, pipe, TransportContent.PIPES.get(PipeType.COBBLESTONE));
        ((PipeBlockEntity) level.getBlockEntity(pipe)).inject(new ItemStack(Items.DIAMOND, 2), Direction.WEST);
        level.setBlockAndUpdate(quarry, TransportContent.QUARRY.defaultBlockState());
        poweredEngine(level, quarry.offset(0, 0, 1), Direction.NORTH, true);
        // The pipe tag is taken after 3 ticks, while the two diamonds are still in transit.
        tick(first, 3);
        // saveWithoutMetadata writes only the block entity's own data, so it can be loaded into a
        // block entity at the same position in another world.
        CompoundTag pipeTag = level.getBlockEntity(pipe).saveWithoutMetadata(first.registryAccess());
        tick(first, 60); // part of the frame is up
        int built = frameBlocks(level, quarry);
        // A full ring has 40 blocks (11 per side × 4 − 4 corners), so a count strictly between 0
        // and 40 means the frame is only partly built.
        assertTrue(built > 0 && built < 40, "frame blocks: " + built);
        CompoundTag quarryTag = level.getBlockEntity(quarry).saveWithoutMetadata(first.registryAccess());

        // The second server uses a separate world, "b", so none of the first world's frame exists
        // there.
        MinecraftServer second = TestServer.start(dir.resolve("b"));
        level = second.overworld();
        ServerPlayer bob = second.getPlayerList().placeNewPlayer("Bob");
        place(bob, chest, Items.CHEST);
        place(bob, pipe, TransportContent.PIPES.get(PipeType.COBBLESTONE));
        // The loaded tag replaces the empty state of the freshly placed pipe, including its
        // travelling stack.
        level.getBlockEntity(pipe).loadWithComponents(pipeTag, second.registryAccess());
        level.setBlockAndUpdate(quarry, TransportContent.QUARRY.defaultBlockState());
        // The quarry block is set first so that a block entity exists to take the saved tag.
        level.getBlockEntity(quarry).loadWithComponents(quarryTag, second.registryAccess());
        poweredEngine(level, quarry.offset(0, 0, 1), Direction.NORTH, true);
        tick(second, 200);

        // The diamonds in transit arrive; the quarry goes on with the frame where it was.
        assertEquals(2, count((Container) level.getBlockEntity(chest), Items.DIAMOND));
        // In world b, only the frame blocks built after the load are found, so the count must
        // equal the remainder; for example, 15 built before gives 25 after.
        assertEquals(40 - built, frameBlocks(level, quarry));
    }

    // ---- helpers ----

    private static Container miner(ServerLevel level, BlockPos pos, ItemStack tool) {
        // Slot 0 holds the tool, slot 1 the mining pipes and slot 2 redstone; the tests rely on
        // slot 1 for the pipe count.
        level.setBlockAndUpdate(pos, MiningContent.MINER.defaultBlockState());
        Container miner = (Container) level.getBlockEntity(pos);
        miner.setItem(0, tool);
        miner.setItem(1, new ItemStack(MiningContent.MINING_PIPE, 8));
        miner.setItem(2, new ItemStack(Items.REDSTONE));
        return miner;
    }

    /** An engine facing the given way, fed by a burning generator behind it, with a redstone block on its west side or not. */
    private static BlockPos poweredEngine(ServerLevel level, BlockPos pos, Direction facing, boolean signal) {
        level.setBlockAndUpdate(pos, TransportContent.ELECTRIC_ENGINE.defaultBlockState().setValue(MachineBlock.FACING, facing));
        // The generator goes behind the engine; for example, an engine at (0, 64, 1) facing NORTH
        // gets its generator at (0, 64, 2).
        BlockPos generator = pos.relative(facing.getOpposite());
        level.setBlockAndUpdate(generator, IndustrialContent.GENERATOR.defaultBlockState());
        ((Container) level.getBlockEntity(generator)).setItem(1, new ItemStack(Items.COAL, 4));
        // The redstone block goes on the engine's west side (x − 1), which the wooden pipe test
        // leaves empty and powers from z + 1 instead.
        if (signal) level.setBlockAndUpdate(pos.offset(-1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        return pos;
    }

    private static int frameBlocks(ServerLevel level, BlockPos quarry) {
        int n = 0;
        // The scanned box is one block wider than the ring on every side at the quarry's height;
        // for a quarry at (0, 64, 10) it covers x -6..6 and z -2..10.
        for (BlockPos p : BlockPos.betweenClosed(quarry.offset(-6, 0, -12), quarry.offset(6, 0, 0)))
            if (level.getBlockState(p).is(TransportContent.QUARRY_FRAME)) n++;
        return n;
    }

    private static BlockState wheatAt(int age) {
        // The fully qualified vanilla CropBlock is needed because the mod's CropBlock is imported;
        // getStateForAge gives the wheat state for that age.
        return ((net.minecraft.world.level.block.CropBlock) Blocks.WHEAT).getStateForAge(age);
    }

    private static void place(ServerPlayer player, BlockPos pos, ItemLike item) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The click targets the centre of pos from its top face; because pos is empty, the
        // placement goes into pos itself, which the assertion below checks.
        player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
        // The cast requires every item passed here to be a BlockItem, and the test fails at once
        // if the block did not appear.
        assertTrue(player.level().getBlockState(pos).is(((net.minecraft.world.item.BlockItem) item.asItem()).getBlock()));
    }

    private static int count(Container container, ItemLike item) {
        int n = 0;
        for (int i = 0; i < container.getContainerSize(); i++)
            if (container.getItem(i).is(item.asItem())) n += container.getItem(i).getCount();
        return n;
    }

    private static void tick(MinecraftServer server, int ticks) {
        // Each tickServer call runs one full server tick synchronously, so block and entity state
        // can be read directly afterwards.
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}

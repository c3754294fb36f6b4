/*
 * Drives a test server through the mini-event plugin's `/mevents` commands and checks the results.
 * It covers spawning and catching the event mob, the Pink Golem boss payout, the holiday, the
 * saved timers and the custom mobs. Each test gets a fresh server on a temporary world with a
 * grass floor, and the helpers read player messages, balances and inventories. `startEvent`
 * re-rolls `/mevents start` until the wanted kind appears, because the kind is chosen at random.
 * Every helper that needs a player on the server runs after `join`.
 */
package com.obvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvifen.config.ObvifenConfig;
import com.obvifen.events.EventKind;
import com.obvifen.events.Rarity;
import com.obvifen.events.entity.MeteorShard;
import com.obvifen.events.entity.NightGuest;
import com.obvifen.events.entity.ObvifenMobs;
import com.obvifen.events.entity.PinkGolem;
import com.obvifen.events.entity.RarityHolder;
import com.obvifen.events.entity.WanderingCat;
import com.obvifen.util.Text;

import it.unimi.dsi.fastutil.ints.IntList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Issue 7: /mevents, catching the event mob, the Pink Golem, the holiday, events.json and the event mobs. */
class EventsTest {

    /**
     * JUnit supplies a new temporary directory for each test, so the world and its
     * obvifen/events.json start empty every time.
     */
    @TempDir
    Path dir;
    private MinecraftServer server;
    private CommandSourceStack console;
    private ServerLevel level;

    @BeforeEach
    void start() {
        // The world lives under the temp directory, and the restart test reopens the same path to
        // read back the saved timers.
        server = TestServer.start(dir.resolve("world"));
        console = server.createCommandSourceStack();
        level = server.overworld();
        // Lays a 41×41 grass floor at y 63 around the origin, so spawned and teleported mobs stand
        // at y 64, which the height assertions expect.
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState());
        }
    }

    @AfterEach
    void stop() {
        // The null check covers a start that threw before `server` was assigned.
        if (server != null) server.stopServer();
    }

    private void run(String line) {
        // Commands run as the console source, whose `messages()` list collects the replies read by
        // the assertions.
        server.getCommands().performPrefixedCommand(console, line);
    }

    private ServerPlayer join(String name) {
        // New players are moved to 0.5, 64, 0.5, the centre of the grass floor, so distances and
        // the holiday cake search are measured from there.
        ServerPlayer player = server.getPlayerList().placeNewPlayer(name);
        player.teleportTo(0.5, 64, 0.5);
        return player;
    }

    private void ticks(int n) {
        // Each call is one server tick; at 20 ticks per second, `ticks(20)` or `ticks(21)` covers
        // at least one per-second update.
        for (int i = 0; i < n; i++) server.tickServer();
    }

    private static ObvifenConfig.Events config() {
        return Obvifen.get().config().events;
    }

    private static double balance(ServerPlayer player) {
        // Reads the coin balance by UUID; a player who got nothing reads 0.
        return Obvifen.get().coins().getBalance(player.getUUID());
    }

    private static boolean said(List<Component> messages, String part) {
        // Matches a substring of each message's plain text, so formatting and the surrounding
        // words do not matter.
        return messages.stream().anyMatch(m -> m.getString().contains(part));
    }

    private List<String> status() {
        // Clears earlier replies first, so index 0 of the result is always the first status line
        // (event, then golem, then holiday).
        console.messages().clear();
        run("/mevents status");
        return console.messages().stream().map(Component::getString).toList();
    }

    /** The glowing mob of the running mini-event, or null. */
    private Mob eventMob() {
        // The Pink Golem is excluded even if it glows, so a boss running alongside an event is not
        // taken for the event mob.
        return level.getAllEntities().stream()
                .filter(e -> e instanceof Mob && !(e instanceof PinkGolem) && e.hasGlowingTag())
                .map(e -> (Mob) e).findFirst().orElse(null);
    }

    /** Starts events (stopping the others) until one of the wanted kind runs; returns its mob. */
    private Mob startEvent(Predicate<EventKind> wanted) {
        // Each start rolls a random kind; a mob of the wrong kind is stopped so the next start is
        // not refused as "already running". After 300 failed tries the test fails.
        for (int i = 0; i < 300; i++) {
            run("/mevents start");
            Mob mob = eventMob();
            for (EventKind kind : EventKind.values()) {
                // Maps the mob back to its kind by entity type, which assumes each kind uses its
                // own type.
                if (kind.entityType() == mob.getType() && wanted.test(kind)) return mob;
            }
            run("/mevents stop");
        }
        throw new AssertionError("kind never rolled");
    }

    private static Rarity rarityOf(Mob mob) {
        for (Rarity rarity : Rarity.values()) {
            // Finds the rarity by comparing the mob's visible name with each rarity's legacy label
            // rendered through `Text.of`.
            if (Text.of(rarity.legacyLabel()).getString().equals(mob.getCustomName().getString())) return rarity;
        }
        throw new AssertionError("no rarity name");
    }

    private static double coinsFor(Rarity rarity) {
        // Expected payouts come from the live config, so the tests follow whatever reward values
        // it holds.
        ObvifenConfig.Events.Event event = config().event;
        return switch (rarity) {
            case COMMON -> event.coinRewardCommon;
            case RARE -> event.coinRewardRare;
            case EPIC -> event.coinRewardEpic;
            case LEGENDARY -> event.coinRewardLegendary;
        };
    }

    private static int items(ServerPlayer player) {
        int count = 0;
        // Adds up stack sizes over every slot, so it counts items, not stacks; two cod in one slot
        // count as 2.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) count += player.getInventory().getItem(i).getCount();
        return count;
    }

    private static ItemStack rocket(int flight) {
        ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
        // Builds a flight-0 rocket with one red star explosion; the tests use it both as a
        // projectile that kills and as an untagged rocket that deals damage.
        rocket.set(DataComponents.FIREWORKS, new Fireworks(flight, List.of(new FireworkExplosion(
                FireworkExplosion.Shape.STAR, IntList.of(0xFF0000), IntList.of(), false, false))));
        return rocket;
    }

    // ------------------------------------------------------------------ J20

    @Test
    void startSpawnsTheEventMobNearAPlayerAndRefusesWithNobodyOnline() {
        // With nobody online, the start is refused and no glowing mob appears.
        run("/mevents start");
        assertTrue(console.messages().get(0).getString().contains("на сервере никого нет"));
        assertNull(eventMob());

        ServerPlayer alex = join("Alex");
        // The cat is excluded because it is caught by feeding, and these checks need an ordinary
        // mob.
        Mob mob = startEvent(kind -> kind != EventKind.CAT);
        Rarity rarity = rarityOf(mob);
        double horizontal = Math.hypot(mob.getX() - alex.getX(), mob.getZ() - alex.getZ());
        // The assertion allows one block either side of the 8 to 16 block ring from the message.
        assertTrue(horizontal >= 7 && horizontal <= 17, "8..16 blocks out, got " + horizontal);
        assertEquals(64, mob.getY(), "on the ground");
        assertTrue(mob.isCustomNameVisible());
        if (mob instanceof RarityHolder holder) assertEquals(rarity, holder.rarity());
        // A fresh mob of the same type that is never added to the level gives the unscaled max
        // health. For example, a base of 10 and a factor of 2 must give 20, with the mob at full
        // health.
        double base = ((Mob) mob.getType().create(level, EntitySpawnReason.EVENT)).getMaxHealth();
        assertEquals(base * rarity.healthFactor, mob.getMaxHealth(), 0.01);
        assertEquals(mob.getMaxHealth(), mob.getHealth(), 0.01);
        assertTrue(said(alex.systemMessages, "Obvifen приготовил сюрприз"));
        assertTrue(said(alex.systemMessages, rarity.title));
        // The title packet sent to the player must carry exactly the mob's rarity name.
        assertTrue(alex.connection.sentPackets.stream().anyMatch(p -> p instanceof ClientboundSetTitleTextPacket t
                && t.text().getString().equals(mob.getCustomName().getString())));

        console.messages().clear();
        // A second start while one runs is refused, and the first reply says so.
        run("/mevents start");
        assertTrue(console.messages().get(0).getString().contains("Событие уже идёт"));
        // Twenty-one ticks guarantee at least one once-per-second action-bar message naming the
        // rarity.
        ticks(21);
        assertTrue(said(alex.overlayMessages, rarity.title), "action bar each second");
    }

    @Test
    void fleeingMobIsPushedAwayFromTheNearestPlayer() {
        ServerPlayer alex = join("Alex");
        Mob mob = startEvent(kind -> kind.flees);
        // The mob is placed 3 blocks along +x from the player with its motion zeroed. After one
        // tick its velocity must be exactly 0.65 in x (away from the player) and 0.25 upward.
        mob.teleportTo(alex.getX() + 3, 64, alex.getZ());
        mob.setDeltaMovement(0, 0, 0);
        ticks(1);
        assertEquals(0.65, mob.getDeltaMovement().x, 1e-6);
        assertEquals(0.25, mob.getDeltaMovement().y, 1e-6);
    }

    // ------------------------------------------------------------------ J21

    /** Kills the event mob with {@code kill}; the player behind it gets pool items, coins and the news. */
    private void catchingPays(BiConsumer<ServerPlayer, Mob> kill) {
        // Alex stays passive, so the test can show that only the killer (Bob) is paid and Alex
        // only gets the announcement.
        ServerPlayer alex = join("Alex");
        ServerPlayer bob = join("Bob");
        Mob mob = startEvent(kind -> kind != EventKind.CAT);
        Rarity rarity = rarityOf(mob);
        kill.accept(bob, mob);
        assertTrue(mob.isRemoved());
        assertTrue(items(bob) > 0, "pool items");
        assertEquals(coinsFor(rarity), balance(bob), 1e-9);
        assertEquals(0, items(alex));
        assertTrue(said(alex.systemMessages, "Bob поймал"));
        // Catching the mob ends the event, which the first status line shows as none.
        assertTrue(status().get(0).startsWith("✿ Событие: нет"), "event over");
    }

    @Test
    void killingTheEventMobPaysThePlayer() {
        // 1000 damage is far above any scaled health, so one attributed player hit kills the mob
        // outright.
        catchingPays((bob, mob) -> mob.hurtServer(level, level.damageSources().playerAttack(bob), 1000));
    }

    @Test
    void killingTheEventMobWithAProjectilePaysItsShooter() {
        catchingPays((bob, mob) -> {
            // At 1 health the rocket's explosion kills the mob, and the kill is credited through
            // the rocket's owner.
            mob.setHealth(1);
            FireworkRocketEntity shot = new FireworkRocketEntity(level, rocket(0), mob.getX(), mob.getY(), mob.getZ(), true);
            shot.setOwner(bob);
            level.addFreshEntity(shot);
            // The test expects the rocket to go off beside the mob within these eleven ticks.
            ticks(11);
        });
    }

    @Test
    void killingTheEventMobWithATamedPetPaysItsOwner() {
        catchingPays((bob, mob) -> {
            mob.setHealth(1);
            // A Night Guest with Bob as owner hits the mob once at 1 health, so the reward has to
            // reach the pet's owner.
            NightGuest pet = ObvifenMobs.NIGHT_GUEST.create(level, EntitySpawnReason.EVENT);
            pet.setOwner(bob);
            level.addFreshEntity(pet);
            pet.doHurtTarget(level, mob);
        });
    }

    @Test
    void theWanderingCatCannotBeKilledOnlyFedWithFish() {
        ServerPlayer alex = join("Alex");
        Mob cat = startEvent(kind -> kind == EventKind.CAT);
        Rarity rarity = rarityOf(cat);
        float health = cat.getHealth();
        // `hurtServer` returns false and health stays the same even at 1000 damage, so the cat
        // cannot be killed.
        assertFalse(cat.hurtServer(level, level.damageSources().playerAttack(alex), 1000));
        assertEquals(health, cat.getHealth());

        // A non-fish item only gives a hint; the cat stays and no coins are paid.
        alex.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE));
        alex.interactOn(cat, InteractionHand.MAIN_HAND);
        assertTrue(said(alex.systemMessages, "ждёт рыбку"), "a hint for the wrong item");
        assertFalse(cat.isRemoved());
        assertEquals(0, balance(alex));

        // Two cod: feeding eats one, leaving one in hand, and that fish makes the item count at
        // least 1.
        alex.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.COD, 2));
        alex.interactOn(cat, InteractionHand.MAIN_HAND);
        assertEquals(1, alex.getMainHandItem().getCount(), "one fish eaten");
        assertTrue(cat.isRemoved());
        assertEquals(coinsFor(rarity), balance(alex), 1e-9);
        // More than one item means pool items arrived on top of the leftover cod.
        assertTrue(items(alex) > 1, "pool items besides the fish left");
        assertTrue(said(alex.systemMessages, "Alex накормил"));
    }

    // ------------------------------------------------------------------ J22

    @Test
    void eventExpiresStopsAndCleansUpWithStatusLines() throws Exception {
        ServerPlayer alex = join("Alex");
        List<String> idle = status();
        // When idle, status prints exactly three lines: mini-event, Pink Golem and holiday.
        assertEquals(3, idle.size());
        assertTrue(idle.get(0).startsWith("✿ Событие: нет | Следующее: "));
        assertTrue(idle.get(1).startsWith("✿ Розовый Голем: нет | Следующий: "));
        assertTrue(idle.get(2).startsWith("🎂 Праздник Obvifen: через "));
        run("/mevents reload");
        assertTrue(console.messages().get(console.messages().size() - 1).getString().endsWith("Конфигурация Obvifen перезагружена!"));

        Mob mob = startEvent(kind -> true);
        // While an event runs, the first line shows rarity and kind separated by " / ".
        assertTrue(status().get(0).contains(" / "), "rarity / kind while running");
        run("/mevents stop");
        assertTrue(mob.isRemoved());
        assertTrue(status().get(0).startsWith("✿ Событие: нет"));

        // Starting the boss first shows that cleanup removes both the golem and the event mob.
        run("/mevents boss");
        mob = startEvent(kind -> true);
        // The fresh golem shows 300 of 300 health and no participants, since nobody has hit it.
        assertTrue(status().get(1).startsWith("✿ Розовый Голем: активен 300/300 | участников: 0"));
        run("/mevents cleanup");
        assertTrue(mob.isRemoved());
        assertTrue(level.getAllEntities().stream().noneMatch(e -> e instanceof PinkGolem));
        assertTrue(said(alex.systemMessages, "Obvifen Events очищен"));
        List<String> after = status();
        // After cleanup the next event is set about a minute ahead, so either 0m 59s or 1m 0s is
        // accepted, depending on elapsed time and rounding.
        assertTrue(after.get(0).endsWith("Следующее: 0m 59s") || after.get(0).endsWith("Следующее: 1m 0s"), after.get(0));
        assertTrue(after.get(1).startsWith("✿ Розовый Голем: нет"));

        int duration = config().event.durationSeconds;
        // The duration drops to 5 seconds and is put back in `finally`, so a failed assertion does
        // not leave the shortened value in the config object.
        config().event.durationSeconds = 5;
        try {
            mob = startEvent(kind -> kind != EventKind.CAT);
            ticks(20);
            assertFalse(mob.isRemoved(), "still running");
            // Expiry follows wall-clock time: twenty ticks alone leave the mob in place. The sleep
            // passes the 5 seconds, and the next ticks let the expiry check remove it.
            Thread.sleep(5100);
            ticks(20);
            assertTrue(mob.isRemoved(), "expired");
            assertTrue(status().get(0).startsWith("✿ Событие: нет"));
        } finally {
            config().event.durationSeconds = duration;
        }
    }

    // ------------------------------------------------------------------ J23

    @Test
    void bossRecordsDamagePerPlayerAndPaysByShare() {
        ServerPlayer alex = join("Alex");
        ServerPlayer bob = join("Bob");
        ServerPlayer cleo = join("Cleo");
        run("/mevents boss");
        PinkGolem golem = (PinkGolem) level.getAllEntities().stream().filter(e -> e instanceof PinkGolem).findFirst().orElseThrow();
        assertEquals(300, golem.getHealth());
        assertTrue(said(alex.systemMessages, "РОЗОВЫЙ ГОЛЕМ ПРОСНУЛСЯ"));
        // Every player must hold the same bar instance, and Dana, who joins later, is added to it.
        ServerBossEvent bar = alex.bossEvents.iterator().next();
        assertTrue(bob.bossEvents.contains(bar) && cleo.bossEvents.contains(bar));
        ServerPlayer dana = join("Dana");
        assertTrue(dana.bossEvents.contains(bar), "joins the running bar");

        // Cleo deals 10 and Bob 90, leaving 200 of 300. The bar refreshes within 21 ticks to
        // 200/300, shown as 67%, with two participants.
        golem.hurtServer(level, level.damageSources().playerAttack(cleo), 10);
        golem.hurtServer(level, level.damageSources().playerAttack(bob), 90);
        ticks(21);
        assertEquals(200 / 300f, bar.getProgress(), 1e-4);
        assertTrue(bar.getName().getString().contains("67%"), bar.getName().getString());
        assertTrue(status().get(1).contains("активен 200/300 | участников: 2"));

        // Alex's 200 finishes the golem, which closes the bar. The fixed 40 is split by damage
        // share: Alex gets 40×200/300 ≈ 26.67, Bob gets 40×90/300 = 12, and Cleo's 10/300 ≈ 3% is
        // below the 5% minimum, so she gets nothing.
        golem.hurtServer(level, level.damageSources().playerAttack(alex), 200);
        assertTrue(alex.bossEvents.isEmpty(), "bar closed");
        assertEquals(40 * 200 / 300.0, balance(alex), 1e-9);
        assertEquals(40 * 90 / 300.0, balance(bob), 1e-9);
        assertTrue(items(alex) > 0 && items(bob) > 0);
        assertEquals(0, balance(cleo));
        assertEquals(0, items(cleo));
        assertTrue(said(cleo.systemMessages, "Твой вклад: 3% — для награды нужно 5%"));
        // The announcement names Alex as top damage dealer at 67% and counts two paid players.
        assertTrue(said(dana.systemMessages, "Больше всех постарался Alex — 67% урона"));
        assertTrue(said(dana.systemMessages, "Награду получили: 2"));
        assertTrue(status().get(1).startsWith("✿ Розовый Голем: нет"));
    }

    // ------------------------------------------------------------------ J24

    @Test
    void holidayPlacesACakeFiresHarmlessRocketsAndGivesCoins() {
        ServerPlayer alex = join("Alex");
        run("/mevents holiday");
        assertTrue(said(alex.systemMessages, "ПРАЗДНИК OBVIFEN"));
        // With one player online, the holiday gift equals exactly one `coinGift`.
        assertEquals(config().holiday.coinGift, balance(alex), 1e-9);
        long cakes = 0;
        // Exactly one cake must stand at y 64 within 4 blocks of the player's spawn column.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                if (level.getBlockState(new BlockPos(x, 64, z)).is(Blocks.CAKE)) cakes++;
            }
        }
        assertEquals(1, cakes);
        int rockets = 0;
        // A rocket is counted only in the tick where `tickCount` is 1, so each is counted once.
        // Over 80 ticks the total must equal `fireworksPerPlayer`, and every rocket must be gone.
        for (int i = 0; i < 80; i++) {
            ticks(1);
            rockets += (int) level.getAllEntities().stream().filter(e -> e instanceof FireworkRocketEntity && e.tickCount == 1).count();
        }
        assertEquals(config().holiday.fireworksPerPlayer, rockets);
        assertTrue(level.getAllEntities().stream().noneMatch(e -> e instanceof FireworkRocketEntity), "all exploded");
        assertEquals(20, alex.getHealth(), "rockets hurt nobody");

        // An ordinary rocket beside the player does cause damage. This shows that the holiday's
        // own rockets, not rockets in general, are kept harmless.
        FireworkRocketEntity other = new FireworkRocketEntity(level, rocket(0), alex.getX(), 64.5, alex.getZ(), true);
        level.addFreshEntity(other);
        ticks(11);
        assertTrue(alex.getHealth() < 20, "an untagged rocket does hurt");
    }

    // ------------------------------------------------------------------ J25

    @Test
    void timersAreSavedAndReloadedAfterARestart() throws Exception {
        Path file = dir.resolve("world/obvifen/events.json");
        // The file is written when the server starts, before any command runs.
        JsonObject first = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        long now = System.currentTimeMillis();
        // Each lower bound leaves one unit of slack: 59 minutes for the next event, 179 minutes
        // for the boss, and 119 hours (3,600,000 ms each) for the holiday.
        assertTrue(first.get("nextEventAt").getAsLong() >= now + 59 * 60_000L, "first run 60..120 minutes");
        assertTrue(first.get("nextBossAt").getAsLong() >= now + 179 * 60_000L);
        assertTrue(first.get("nextHolidayAt").getAsLong() >= now + 119 * 3_600_000L);

        run("/mevents cleanup");
        long next = JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("nextEventAt").getAsLong();
        // Cleanup moves the next event to within a minute and saves it at once, before the restart
        // reads the file.
        assertTrue(next <= System.currentTimeMillis() + 60_000L);
        server.stopServer();
        // The restart reuses the same world directory, so the saved timers must be read back
        // rather than rolled again.
        server = TestServer.start(dir.resolve("world"));
        console = server.createCommandSourceStack();
        assertTrue(status().get(0).contains("Следующее: 0m "), "kept across the restart");
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // The reloaded timers equal the saved values exactly, so loading keeps them and does not
        // roll new ones.
        assertEquals(next, saved.get("nextEventAt").getAsLong());
        assertEquals(first.get("nextHolidayAt").getAsLong(), saved.get("nextHolidayAt").getAsLong());
    }

    // ------------------------------------------------------------------ J26

    @Test
    void spawnEggsPlaceEachOfTheElevenMobs() {
        ServerPlayer alex = join("Alex");
        // The Pink Golem plus the entity type of each event kind; each must have a matching
        // obvifen `<path>_spawn_egg` item.
        List<EntityType<?>> types = new ArrayList<>(List.of(ObvifenMobs.PINK_GOLEM));
        for (EventKind kind : EventKind.values()) types.add(kind.entityType());
        for (EntityType<?> type : types) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            ItemStack egg = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("obvifen", id.getPath() + "_spawn_egg")), 2);
            alex.setItemSlot(EquipmentSlot.MAINHAND, egg);
            // Clicks the top face of block 5,63,5, so the mob must appear in block 5,64,5, and one
            // of the two eggs is used up.
            BlockHitResult hit = new BlockHitResult(new Vec3(5.5, 64, 5.5), Direction.UP, new BlockPos(5, 63, 5), false);
            alex.gameMode.useItemOn(alex, level, egg, InteractionHand.MAIN_HAND, hit);
            assertEquals(1, egg.getCount(), id.toString());
            Entity spawned = level.getAllEntities().stream().filter(e -> e.getType() == type).findFirst().orElseThrow();
            assertEquals(new BlockPos(5, 64, 5), spawned.blockPosition());
        }
        // The cube's spawn setup picks a random size; a meteor shard from its egg stays the smallest.
        ItemStack eggs = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("obvifen", "meteor_shard_spawn_egg")), 20);
        alex.setItemSlot(EquipmentSlot.MAINHAND, eggs);
        for (int i = 0; i < 20; i++) {
            alex.gameMode.useItemOn(alex, level, eggs, InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(5.5, 64, 5.5), Direction.UP, new BlockPos(5, 63, 5), false));
        }
        // All twenty shards must share one max health of 1; `distinct` collapses the list to one
        // value.
        assertEquals(List.of(1f), level.getAllEntities().stream().filter(e -> e instanceof MeteorShard)
                .map(e -> ((MeteorShard) e).getMaxHealth()).distinct().toList());
    }

    @Test
    void eventMobBehaviours() {
        ServerPlayer alex = join("Alex");
        WanderingCat cat = ObvifenMobs.WANDERING_CAT.create(level, EntitySpawnReason.EVENT);
        level.addFreshEntity(cat);
        // The cat refuses damage even when created directly, without a running event.
        assertFalse(cat.hurtServer(level, level.damageSources().playerAttack(alex), 5), "invulnerable even outside an event");

        NightGuest guest = ObvifenMobs.NIGHT_GUEST.create(level, EntitySpawnReason.EVENT);
        // Placed 1.5 blocks from the player. Within 20 ticks the guest must target the player and
        // take exactly 6 health, leaving 14.
        guest.snapTo(alex.getX() + 1.5, 64, alex.getZ(), 0, 0);
        level.addFreshEntity(guest);
        ticks(20);
        assertEquals(alex, guest.getTarget());
        assertEquals(20 - 6, alex.getHealth(), 1e-6, "the night guest attacks players");

        for (EntityType<? extends Mob> type : List.<EntityType<? extends Mob>>of(ObvifenMobs.RUNAWAY_PIG, ObvifenMobs.GOLDEN_CHICKEN)) {
            Mob mob = type.create(level, EntitySpawnReason.EVENT);
            // A freshly created pig or chicken defaults to COMMON. Setting EPIC and round-tripping
            // through save and load shows that the rarity is stored with the entity.
            assertEquals(Rarity.COMMON, ((RarityHolder) mob).rarity());
            ((RarityHolder) mob).setRarity(Rarity.EPIC);
            TagValueOutput out = TagValueOutput.createWithContext(new CompoundTag(), level.registryAccess());
            mob.saveWithoutId(out);
            Mob loaded = type.create(level, EntitySpawnReason.EVENT);
            loaded.load(TagValueInput.create(out.buildResult(), level.registryAccess()));
            assertEquals(Rarity.EPIC, ((RarityHolder) loaded).rarity(), type.toString());
        }
    }
}

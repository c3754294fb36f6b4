/*
 * Replaces the vanilla instant night skip with a gradual one. Sleep events record players in a bed
 * set, and once enough eligible players in one level are asleep during night hours, that level's
 * default clock is advanced in equal chunks through the mod scheduler until morning.
 * registerEvents wires up bed entry, bed exit, disconnect and the vanilla time-reset veto.
 * onBedEnter counts sleepers and either starts the transition or broadcasts progress.
 * startSmoothMorning, step and finish share the transition fields and run in that order, and the
 * transitioning flag blocks a second start while one is running; afterwards the players who slept
 * each get a random morning wish after a configured delay.
 */
package com.obvifen.nightskip;

import com.obvifen.Obvifen;
import com.obvifen.config.ObvifenConfig;
import com.obvifen.util.Send;
import com.obvifen.util.Text;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public final class NightSkipModule {

    /**
     * Clock values are reduced modulo this length, so a clock that has run for many days still
     * maps into 0..23999.
     */
    private static final long DAY_LENGTH = 24000L;
    /**
     * The night window runs from 12542 inclusive to 23460 exclusive on the wrapped clock.
     */
    private static final long NIGHT_START = 12542L;
    private static final long NIGHT_END = 23460L;

    private final Obvifen mod;
    /**
     * UUIDs of players who entered a bed while the module was enabled; removed on leaving the bed
     * or disconnecting, and cleared when a transition finishes or the server stops.
     */
    private final Set<UUID> sleepers = new HashSet<>();
    private boolean transitioning;
    /**
     * Snapshot of who was asleep when the transition began; finish hands it to the delayed wish
     * task before resetting it to an empty set.
     */
    private Set<UUID> morningPlayers = Set.of();
    /**
     * Transition state, meaningful only while transitioning is true: the level and clock being
     * advanced, the ticks added per step and the steps remaining.
     */
    private ServerLevel transitionLevel;
    private Holder<WorldClock> transitionClock;
    private long increment;
    private int stepsLeft;

    public NightSkipModule(Obvifen mod) {
        this.mod = mod;
    }

    public void registerEvents() {
        EntitySleepEvents.START_SLEEPING.register((entity, pos) -> {
            if (entity instanceof ServerPlayer player) {
                onBedEnter(player);
            }
        });
        EntitySleepEvents.STOP_SLEEPING.register((entity, pos) -> {
            if (entity instanceof ServerPlayer player) {
                forget(player.getUUID());
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> forget(handler.player.getUUID()));
        // Vetoing the vanilla reset while enabled stops the game from jumping straight to morning
        // and bypassing the gradual transition.
        EntitySleepEvents.ALLOW_RESETTING_TIME.register(this::allowVanillaReset);
    }

    /**
     * With the flag off, a step still pending in the scheduler returns at its first check instead
     * of touching a stale level.
     */
    public void onServerStopping() {
        sleepers.clear();
        transitioning = false;
        transitionLevel = null;
        transitionClock = null;
    }

    public void onConfigReload() {
    }

    // Ванильный сброс времени разрешён только при выключенном модуле
    private boolean allowVanillaReset(Player player) {
        return !config().enabled;
    }

    private void forget(UUID uuid) {
        sleepers.remove(uuid);
    }

    private void onBedEnter(ServerPlayer player) {
        ObvifenConfig.NightSkip settings = config();
        if (!settings.enabled) {
            return;
        }
        if (settings.ignoreSpectators && player.gameMode() == GameType.SPECTATOR) {
            return;
        }
        // The player is recorded even outside night hours, so daytime bed entries still count
        // through countSleeping once night arrives.
        sleepers.add(player.getUUID());
        ServerLevel level = player.level();
        if (!isNight(level)) {
            return;
        }

        int eligible = countEligible(level);
        int sleeping = countSleeping(level);
        int required = requiredSleepers(eligible);
        // Example: with 4 eligible players at 50 percent, 2 are required, so the second player to
        // lie down starts the transition instead of getting another progress message.
        if (sleeping >= required) {
            startSmoothMorning(level);
        } else {
            broadcast(level, "sleeping",
                    "%player%", player.getGameProfile().name(),
                    "%sleepers%", String.valueOf(sleeping),
                    "%required%", String.valueOf(required));
            broadcast(level, "almost", "%needed%", String.valueOf(required - sleeping));
        }
    }

    /**
     * Takes the larger of the configured minimum, forced to at least 1, and the percentage share
     * rounded up. Example: 5 eligible players at 50 percent give ceil(2.5) = 3; with 0 eligible
     * players the result is still at least 1.
     */
    private int requiredSleepers(int eligible) {
        ObvifenConfig.NightSkip settings = config();
        // Clamps the percentage to 1..100, so 0 becomes 1 and 150 becomes 100.
        int percentage = Math.max(1, Math.min(100, settings.requiredPercentage));
        int byPercent = (int) Math.ceil(eligible * (percentage / 100.0));
        return Math.max(Math.max(1, settings.minimumSleepers), byPercent);
    }

    /**
     * Only players in this level are counted, so players in other dimensions never affect the
     * vote.
     */
    private int countEligible(ServerLevel level) {
        int count = 0;
        for (ServerPlayer player : level.players()) {
            if (config().ignoreSpectators && player.gameMode() == GameType.SPECTATOR) {
                continue;
            }
            count++;
        }
        return count;
    }

    private int countSleeping(ServerLevel level) {
        int count = 0;
        for (ServerPlayer player : level.players()) {
            if (config().ignoreSpectators && player.gameMode() == GameType.SPECTATOR) {
                continue;
            }
            // Either the vanilla sleeping state or a recorded bed entry counts, and a player
            // matching both is still counted once.
            if (player.isSleeping() || sleepers.contains(player.getUUID())) {
                count++;
            }
        }
        return count;
    }

    private boolean isNight(ServerLevel level) {
        // floorMod keeps the result non-negative, e.g. -1000 maps to 23000, which falls outside
        // the window.
        long time = Math.floorMod(level.getDefaultClockTime(), DAY_LENGTH);
        return time >= NIGHT_START && time < NIGHT_END;
    }

    // Начинаем плавную перемотку ночи, продвигая мировые часы небольшими шагами каждые 2 тика
    private void startSmoothMorning(ServerLevel level) {
        // A later qualifying bed entry must not reset a running transition's step count or
        // increment.
        if (transitioning) {
            return;
        }
        Optional<Holder<WorldClock>> clock = level.dimensionType().defaultClock();
        // A dimension without a default clock cannot be advanced, so the skip is dropped and
        // transitioning stays false.
        if (clock.isEmpty()) {
            return;
        }
        ObvifenConfig.NightSkip settings = config();
        morningPlayers = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            if (player.isSleeping() || sleepers.contains(player.getUUID())) {
                morningPlayers.add(player.getUUID());
            }
        }

        long current = Math.floorMod(level.getDefaultClockTime(), DAY_LENGTH);
        // Forward distance to time 1000: from 13000 it is floorMod(-12000, 24000) = 12000; a
        // distance of exactly 0 would be replaced by a full day.
        long distance = Math.floorMod(1000L - current, DAY_LENGTH);
        if (distance == 0) {
            distance = DAY_LENGTH;
        }
        // Ten steps per configured second, with at least 10. Example: 5 seconds gives 50 steps,
        // and a distance of 12000 gives an increment of ceil(12000 / 50) = 240; a setting of zero
        // or less is treated as 1 second.
        int steps = Math.max(10, Math.max(1, settings.transitionSeconds) * 10);
        transitioning = true;
        transitionLevel = level;
        transitionClock = clock.get();
        increment = Math.max(1L, (long) Math.ceil(distance / (double) steps));
        stepsLeft = steps;
        broadcast(level, "skipping");
        scheduleStep();
    }

    // Запланировать следующий шаг перемотки
    private void scheduleStep() {
        // Only start and a continuing step schedule the next step, so at most one step is pending
        // per transition.
        mod.scheduler().after(2L, this::step);
    }

    // Один шаг перемотки: проматываем мировые часы и проверяем, не рассвело ли уже
    private void step() {
        if (!transitioning) {
            return;
        }
        MinecraftServer server = mod.server();
        // Missing server or cleared state ends the transition through finish, which tolerates
        // either being null.
        if (server == null || transitionLevel == null || transitionClock == null) {
            finish();
            return;
        }
        server.clockManager().addTicks(transitionClock, (int) increment);
        stepsLeft--;
        long time = Math.floorMod(transitionLevel.getDefaultClockTime(), DAY_LENGTH);
        // Continues until the steps run out or the wrapped clock has passed midnight into 0..1500.
        // Example: from 13000 with 240 per step, the 46th step reaches 40 and ends the loop before
        // the 50 planned steps.
        if (stepsLeft > 0 && time > 1500L) {
            scheduleStep();
        } else {
            // finish snaps the clock to the wake-up marker, so the end point does not depend on
            // rounding.
            finish();
        }
    }

    // Завершить превращение: ставим ровно на утро и поздравляем спавших
    private void finish() {
        // Makes finish idempotent when it is reached from several paths.
        if (!transitioning) {
            return;
        }
        transitioning = false;
        MinecraftServer server = mod.server();
        // The snapshot is kept before the field is reset, because the wish task runs later.
        Set<UUID> wished = morningPlayers;
        if (server != null && transitionClock != null) {
            server.clockManager().moveToTimeMarker(transitionClock, ClockTimeMarkers.WAKE_UP_FROM_SLEEP);
        }
        // The next night starts a fresh count; players still in bed are picked up again through
        // isSleeping.
        sleepers.clear();
        morningPlayers = Set.of();
        transitionLevel = null;
        transitionClock = null;
        if (server == null) {
            return;
        }
        // A negative delay is clamped to 0. When the task runs, the server is checked again and
        // players are looked up again by UUID, so anyone who has disconnected is skipped.
        mod.scheduler().after(Math.max(0, config().wishDelayTicks), () -> {
            MinecraftServer current = mod.server();
            if (current == null) {
                return;
            }
            for (UUID uuid : wished) {
                ServerPlayer player = current.getPlayerList().getPlayer(uuid);
                if (player != null) {
                    sendMorningWish(player);
                }
            }
        });
    }

    public void tick(MinecraftServer server) {
    }

    private void sendMorningWish(ServerPlayer player) {
        ObvifenConfig.NightSkip settings = config();
        if (settings.wishes.isEmpty()) {
            return;
        }
        // Each player gets an independent pick, drawn with that player's own random source.
        String wish = settings.wishes.get(player.getRandom().nextInt(settings.wishes.size()));
        String template = settings.messages.getOrDefault("morning-wish",
                "&d\u2600 &fДоброе утро, &d%player%&f! &d%wish%");
        Send.chat(player, Text.of(template,
                "%player%", player.getGameProfile().name(),
                "%wish%", wish));
    }

    private void broadcast(ServerLevel level, String key, String... replacements) {
        // A missing or blank key silences the broadcast entirely; the prefix is added only to
        // messages that are sent.
        String body = config().messages.getOrDefault(key, "");
        if (body.isBlank()) {
            return;
        }
        String prefix = config().messages.getOrDefault("prefix", "");
        MutableComponent message = Text.of(prefix).append(Text.of(body, replacements));
        // Only players in the given level receive it.
        for (ServerPlayer player : level.players()) {
            Send.chat(player, message);
        }
    }

    private ObvifenConfig.NightSkip config() {
        return mod.config().nightSkip;
    }

}

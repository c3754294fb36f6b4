/*
 * Runs three server-side schedules: a timed mini-event mob spawned near a random player, a
 * periodic boss whose kill reward is split by each player's share of the damage, and a recurring
 * holiday party. A tick handler steers the fleeing mob on every tick but does its expiry, HUD and
 * scheduling work only once every 20 ticks. Next-fire times live in a Timers object that is saved
 * as JSON in the mod's data directory, loaded on server start and rewritten after each reschedule.
 * Fabric listeners for death, damage, damage permission and entity use detect catches, record boss
 * damage, block damage from holiday fireworks and to the feed-only mob, and handle feeding. Only
 * one mini-event and one boss exist at a time, and the end methods clear that state and can
 * schedule the next one.
 */
package com.obvifen.events;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvifen.Obvifen;
import com.obvifen.config.ObvifenConfig;
import com.obvifen.events.entity.ObvifenMobs;
import com.obvifen.events.entity.PinkGolem;
import com.obvifen.events.entity.RarityHolder;
import com.obvifen.events.entity.WanderingCat;
import com.obvifen.util.Send;
import com.obvifen.util.Text;

import it.unimi.dsi.fastutil.ints.IntList;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The core of Obvifen Events: one mini-event at a time, a periodic boss
 * with a contribution-based reward, and a recurring holiday.
 */
public final class EventsModule {

    /**
     * Added to every holiday rocket in launchFireworks. allowDamage checks for it so that only
     * those rockets are made harmless, while other fireworks keep dealing damage.
     */
    private static final String FIREWORK_TAG = "obvifen_holiday_firework";
    /**
     * Used only by loadTimers and saveTimers. Pretty printing keeps events.json readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Supplies config, scheduler, server, broadcasts, the coin module and the data directory.
     */
    private final Obvifen mod;
    /**
     * One random source for every roll here: schedule offsets, rarity, event kind, spawn angles,
     * cake spots and firework offsets.
     */
    private final RandomSource random = RandomSource.create();

    /** Damage each player has dealt to the active boss, by player UUID. */
    private final Map<UUID, Double> bossDamage = new HashMap<>();

    /** Persisted next-fire timestamps so schedules survive a server restart. */
    private Timers timers = new Timers();
    /**
     * Stays null until onServerStarted. While it is null, saveTimers writes nothing and loadTimers
     * falls back to a fresh Timers.
     */
    private Path file;

    /** Tick of the last once-a-second work pass. */
    private long lastWorkTick;

    // --- the active mini-event ---
    private EventKind activeKind;
    /**
     * Set together with activeKind in startEvent, and both are cleared together by endEvent.
     */
    private Rarity activeRarity;
    /**
     * Deadlines are epoch milliseconds, compared against System.currentTimeMillis() in tick.
     */
    private Mob activeMob;
    private long eventEndsAt;

    // --- the active boss ---
    private PinkGolem bossGolem;
    /**
     * Stays null while no boss is up or when showBossbar is off. The join and leave listeners
     * check for null before touching it.
     */
    private ServerBossEvent bossBar;
    /**
     * startBoss also copies this deadline into timers.nextBossAt.
     */
    private long bossEndsAt;
    /**
     * Clamped to at least 20 in startBoss. It is the denominator of the bar's progress, so it is
     * never zero while a bar is shown.
     */
    private double bossMaxHealth;

    /**
     * Nothing is hooked up here. registerEvents must be called for the listeners, and
     * onServerStarted must run before timers are loaded or saved.
     */
    public EventsModule(Obvifen mod) {
        this.mod = mod;
    }

    /** Registers all the event listeners. */
    public void registerEvents() {
        // One death handler covers both the boss kill and the mini-event mob being caught.
        ServerLivingEntityEvents.AFTER_DEATH.register(this::onDeath);
        ServerLivingEntityEvents.AFTER_DAMAGE.register(this::onDamage);
        // Returning false from ALLOW_DAMAGE cancels the hit before it lands, so onDamage and
        // onDeath never see cancelled damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(this::allowDamage);
        UseEntityCallback.EVENT.register(this::onUseEntity);

        // keep the boss bar in sync as players join and leave
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Players who join mid-fight get the bar too, because startBoss only adds those online
            // when the boss spawns.
            if (bossBar != null) bossBar.addPlayer(handler.player);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (bossBar != null) bossBar.removePlayer(handler.player);
        });
    }

    /** Loads saved timers once the server is up. */
    public void onServerStarted(MinecraftServer server) {
        // The path must be set before loadTimers runs. A missing or unreadable file gives a fresh
        // Timers whose fields are 0, so every check below counts as overdue and all three
        // schedules are drawn anew.
        file = mod.dataDirectory().resolve("events.json");
        loadTimers();
        // Reschedule anything already overdue — e.g. the server was offline when
        // the event was due.
        long now = System.currentTimeMillis();
        // Only overdue timers are redrawn, so a restart never delays a pending event. firstRun
        // selects the separate first-run interval bounds.
        if (timers.nextEventAt <= now) scheduleNextEvent(true);
        if (timers.nextBossAt <= now) scheduleNextBoss();
        if (timers.nextHolidayAt <= now) scheduleNextHoliday();
        saveTimers();
    }

    /** Ends any running mini-event and boss before shutdown. */
    public void onServerStopping() {
        // No reschedule here. startEvent never moves nextEventAt, so after a restart that happened
        // mid-event the saved value is already past and onServerStarted draws a first-run delay.
        endEvent(false);
        // No expiry message and no reschedule. timers.nextBossAt already equals the boss's
        // deadline from startBoss, so after a restart it is redrawn only once that deadline has
        // passed.
        endBoss(false, false);
        saveTimers();
    }

    /** Nothing to do: config values are read on demand. */
    public void onConfigReload() {
    }

    /** Drives the event scheduler and the boss lifecycle; the main work runs once a second. */
    public void tick(MinecraftServer server) {
        // When the module is disabled nothing runs at all, including expiry, so a running event or
        // boss stays frozen until the module is enabled again.
        if (!config().enabled) return;
        // A tick counter from the scheduler. It only paces the once-a-second pass, while deadlines
        // use wall-clock milliseconds.
        long now = mod.scheduler().currentTick();
        // steer the fleeing mob between work passes, but do the
        // scheduling/UI work once a second
        if (now - lastWorkTick < 20) {
            if (activeKind != null) steerActiveMob();
            return;
        }
        lastWorkTick = now;

        // Wall-clock time is used so deadlines line up with the persisted timers, which are epoch
        // milliseconds that survive restarts.
        long nowMs = System.currentTimeMillis();
        // New events, bosses and holidays start only while someone is online. Running ones still
        // expire on an empty server.
        boolean hasPlayers = !server.getPlayerList().getPlayers().isEmpty();

        // --- mini-event ---
        if (activeKind != null) {
            // A mob-spawning event also ends early if its mob was removed or is dying by any means
            // that onDeath did not already handle.
            boolean mobLost = activeKind.spawnsMob()
                    && (activeMob == null || activeMob.isRemoved() || activeMob.isDeadOrDying());
            if (nowMs >= eventEndsAt || mobLost) {
                // The cat's farewell is sent only on timeout, not when the cat vanished.
                if (activeKind == EventKind.CAT && !mobLost) {
                    mod.broadcast(Text.of("&d🐈 &fКотик не дождался рыбки и побрёл дальше... ♡"));
                }
                // endEvent(true) draws the next event from the regular interval.
                endEvent(true);
            } else {
                updateEventHud();
            }
        } else if (hasPlayers && nowMs >= timers.nextEventAt) {
            startEvent();
        }

        // --- boss ---
        if (bossGolem == null) {
            // While a boss is up, nextBossAt is its deadline. endBoss then replaces it with a
            // fresh random delay.
            if (config().boss.enabled && hasPlayers && nowMs >= timers.nextBossAt) startBoss();
        } else if (bossGolem.isRemoved() || bossGolem.isDeadOrDying() || nowMs >= bossEndsAt) {
            // endBoss announces expiry only if the golem was still alive, so a timeout prints the
            // message and a vanished golem does not.
            endBoss(true, true);
        } else {
            updateBoss();
        }

        // --- holiday ---
        if (config().holiday.enabled && hasPlayers && nowMs >= timers.nextHolidayAt) startHoliday();
    }

    // ---------- schedule ----------

    private void scheduleNextEvent(boolean firstRun) {
        ObvifenConfig.Events.Interval interval = config().interval;
        // The first-run bounds apply only when onServerStarted finds the event overdue.
        int min = firstRun ? interval.firstRunMinMinutes : interval.minMinutes;
        int max = firstRun ? interval.firstRunMaxMinutes : interval.maxMinutes;
        timers.nextEventAt = System.currentTimeMillis() + randomMinutes(min, max);
        saveTimers();
    }

    private void scheduleNextBoss() {
        timers.nextBossAt = System.currentTimeMillis()
                + randomMinutes(config().boss.minMinutes, config().boss.maxMinutes);
        saveTimers();
    }

    private void scheduleNextHoliday() {
        // Example: minHours 2 and maxHours 3 give 7200 plus nextInt(3601) seconds, which is 2 to 3
        // hours inclusive.
        int min = Math.max(1, config().holiday.minHours);
        int max = Math.max(min, config().holiday.maxHours);
        long seconds = min * 3600L + (max == min ? 0 : random.nextInt((max - min) * 3600 + 1));
        timers.nextHolidayAt = System.currentTimeMillis() + seconds * 1000L;
        saveTimers();
    }

    /**
     * Clamps min to at least one minute and max to at least min. Example: 5 and 10 give 300 plus
     * nextInt(301), so 300 to 600 seconds, returned as milliseconds.
     */
    private long randomMinutes(int min, int max) {
        min = Math.max(1, min);
        max = Math.max(min, max);
        int seconds = min * 60 + (max == min ? 0 : random.nextInt((max - min) * 60 + 1));
        return seconds * 1000L;
    }

    /** Time left until {@code epochMillis}, formatted for a HUD line. */
    private String until(long epochMillis) {
        // Past times show as zero. Example: 3725 seconds formats as "1h 2m", and 125 seconds as
        // "2m 5s".
        long seconds = Math.max(0, (epochMillis - System.currentTimeMillis()) / 1000);
        if (seconds >= 3600) return (seconds / 3600) + "h " + ((seconds % 3600) / 60) + "m";
        return (seconds / 60) + "m " + (seconds % 60) + "s";
    }

    // ---------- mini-event lifecycle ----------

    /** Picks a random player and spawns an event mob near them; it stays until caught or the time runs out. */
    public boolean startEvent() {
        MinecraftServer server = mod.server();
        // Public so it can be triggered on demand. It refuses while an event is running and leaves
        // nextEventAt untouched.
        if (server == null || activeKind != null) return false;
        ServerPlayer target = randomPlayer(server);
        if (target == null) return false;

        // Rarity is rolled by weight, while the kind is picked uniformly over all EventKind
        // constants.
        activeRarity = rollRarity();
        activeKind = EventKind.values()[random.nextInt(EventKind.values().length)];

        ServerLevel level = target.level();
        Vec3 spawn = spawnLocation(target);
        EntityType<? extends Mob> type = activeKind.entityType();
        Mob mob = type.create(level, EntitySpawnReason.EVENT);
        // Both fields are rolled back so the module stays idle. Because nextEventAt is still past,
        // tick tries again on the next pass.
        if (mob == null) {
            activeKind = null;
            activeRarity = null;
            return false;
        }

        // Places the mob at the spawn point with a random yaw and zero pitch.
        mob.snapTo(spawn.x, spawn.y, spawn.z, random.nextFloat() * 360f, 0f);
        mob.setCustomName(Text.of(activeRarity.legacyLabel()));
        mob.setCustomNameVisible(true);
        mob.setGlowingTag(true);
        // A visible name, glowing and required persistence keep the mob findable and stop it from
        // despawning naturally while the event lasts.
        mob.setPersistenceRequired();
        // Only mobs that implement RarityHolder are told their rarity.
        if (mob instanceof RarityHolder holder) holder.setRarity(activeRarity);

        // health scales with rarity
        AttributeInstance maxHealth = mob.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            // Example: a base of 20 with a healthFactor of 2.0 gives 40 max health. setHealth then
            // fills the mob to that new maximum, since raising the base alone leaves current
            // health where it was.
            double hp = maxHealth.getBaseValue() * activeRarity.healthFactor;
            maxHealth.setBaseValue(hp);
            mob.setHealth((float) hp);
        }
        if (activeKind.swift) {
            // 20*60 ticks is 60 seconds of Speed, with amplifier 2 for LEGENDARY and 1 otherwise.
            // Its particles and icon are hidden. The effect lasts 60 seconds whatever the event
            // duration is.
            mob.addEffect(new MobEffectInstance(MobEffects.SPEED, 20 * 60,
                    activeRarity == Rarity.LEGENDARY ? 2 : 1, false, false, false));
        }
        level.addFreshEntity(mob);
        activeMob = mob;

        announce(target);
        // Feed-only kinds use the cat duration, and the result is floored at 5 seconds. Example: a
        // durationSeconds of 0 still yields 5 seconds.
        int durationSeconds = activeKind.mustBeFed ? config().event.catDurationSeconds
                : config().event.durationSeconds;
        eventEndsAt = System.currentTimeMillis() + Math.max(5, durationSeconds) * 1000L;
        return true;
    }

    /**
     * The chat lines go to everyone, but the title and sound reach only the targeted player.
     */
    private void announce(ServerPlayer target) {
        mod.broadcast(Text.of("&d✿ &fЧто-то необычное происходит рядом... &dObvifen приготовил сюрприз ♡"));
        mod.broadcast(Text.of(activeRarity.color + "&l" + activeRarity.icon + " " + activeRarity.title
                + " &r&f• &d" + activeKind.title));
        if (activeKind.mustBeFed) {
            mod.broadcast(Text.of("&d🐈 &fЕго не победить — его надо &dнакормить рыбкой&f. "
                    + "Правый клик с рыбой в руке ♡"));
        }
        Send.title(target, Text.of(activeRarity.legacyLabel()),
                Text.of("&f" + activeKind.title), 10, 50, 15);
        if (config().event.sounds) {
            Send.sound(target, SoundEvents.PLAYER_LEVELUP, 0.9f,
                    activeRarity == Rarity.LEGENDARY ? 1.55f : 1.1f);
        }
    }

    /** Pushes a fleeing mob away from the nearest player within ten blocks. */
    private void steerActiveMob() {
        // Only fleeing kinds are steered, and only while their mob is still in the world.
        if (activeKind == null || !activeKind.flees || activeMob == null || activeMob.isRemoved()) return;
        ServerPlayer nearest = null;
        // 100 is a squared distance, so only players within 10 blocks and in the mob's own level
        // count. The closest of them wins.
        double best = 100.0;
        for (ServerPlayer player : ((ServerLevel) activeMob.level()).players()) {
            double distance = player.distanceToSqr(activeMob);
            if (distance < best) {
                best = distance;
                nearest = player;
            }
        }
        if (nearest == null) return;
        Vec3 away = activeMob.position().subtract(nearest.position());
        // If the player and mob share a position there is no direction to flee, so nothing is
        // done.
        if (away.lengthSqr() <= 0.0) return;
        // Pushes the mob 0.65 horizontally away from the player with an upward 0.25 on every tick,
        // which makes it hop off. hurtMarked makes the server send the new velocity to clients.
        Vec3 push = away.normalize().scale(0.65);
        activeMob.setDeltaMovement(push.x, 0.25, push.z);
        activeMob.hurtMarked = true;
    }

    private void updateEventHud() {
        // Runs once per work pass and sends to every online player, not only those near the mob.
        if (!config().event.showActionbar || activeKind == null) return;
        MinecraftServer server = mod.server();
        if (server == null) return;
        long remainSeconds = Math.max(0, (eventEndsAt - System.currentTimeMillis()) / 1000);
        Component line = Text.of(activeRarity.legacyLabel() + " &8• &f" + activeKind.title
                + " &8• &f" + remainSeconds + "s");
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Send.actionBar(player, line);
        }
    }

    /** Discards the active event mob and clears the state. */
    public void endEvent(boolean reschedule) {
        // Safe to call with no event running. The mob is discarded only if it is still in the
        // world.
        if (activeMob != null && !activeMob.isRemoved()) activeMob.discard();
        activeMob = null;
        activeKind = null;
        activeRarity = null;
        // Shutdown and cleanup pass false, which leaves nextEventAt as it is.
        if (reschedule) scheduleNextEvent(false);
    }

    /** Gives {@code player} loot and coins matching {@code kind}/{@code rarity}. */
    private void reward(ServerPlayer player, EventKind kind, Rarity rarity) {
        ObvifenConfig.Events config = config();
        // The kind's own pool is always given. Extra pools then stack by declaration order:
        // rarities at or after RARE also get "rare", those at or after EPIC also get "epic", and
        // LEGENDARY also gets "legendary".
        LootRoller.giveFromPool(player, config, kind.pool);
        if (kind == EventKind.LUCK) {
            // The duration is 600 ticks plus 600 per ordinal, and the amplifier is 1 plus the
            // ordinal. Example: ordinal 2 gives 1800 ticks (90 seconds) at amplifier 3.
            player.addEffect(new MobEffectInstance(MobEffects.LUCK, 20 * 30 + rarity.ordinal() * 600,
                    1 + rarity.ordinal(), false, true, true));
        }
        if (rarity.ordinal() >= Rarity.RARE.ordinal()) LootRoller.giveFromPool(player, config, "rare");
        if (rarity.ordinal() >= Rarity.EPIC.ordinal()) LootRoller.giveFromPool(player, config, "epic");
        if (rarity == Rarity.LEGENDARY) LootRoller.giveFromPool(player, config, "legendary");

        // A switch expression with no default compiles only because it covers every Rarity
        // constant.
        double coins = switch (rarity) {
            case COMMON -> config.event.coinRewardCommon;
            case RARE -> config.event.coinRewardRare;
            case EPIC -> config.event.coinRewardEpic;
            case LEGENDARY -> config.event.coinRewardLegendary;
        };
        // Coins are paid only when the configured amount is positive and the coin module is on.
        if (coins > 0 && mod.config().coins.enabled) {
            mod.coins().deposit(player.getUUID(), coins);
            Send.chat(player, mod.prefixed("&fНачислено &d%amount% &fза событие ♡", "%amount%",
                    mod.coins().format(coins)));
        }
        Send.chat(player, Text.of("&d✦ &fНаграда: " + rarity.legacyName() + " &f— загляни в инвентарь! ♡"));
    }

    /** Hearts + sparkles over a spot, when the config allows. */
    private void celebrate(ServerLevel level, Vec3 at) {
        if (!config().event.particles) return;
        // Both bursts are centred one block above the spot.
        Send.particles(level, ParticleTypes.HEART, at.add(0, 1.0, 0), 35, 1.0, 1.0, 1.0, 0.2);
        Send.particles(level, ParticleTypes.HAPPY_VILLAGER, at.add(0, 1.0, 0), 60, 1.0, 1.0, 1.0, 0.2);
    }

    // ---------- entity listeners ----------

    private void onDeath(LivingEntity entity, DamageSource source) {
        // The boss is checked first. Rewards are paid before endBoss clears bossDamage, because
        // the shares are computed from that map.
        if (bossGolem != null && entity == bossGolem) {
            rewardBoss(entity.level() instanceof ServerLevel level ? level : null, entity.position());
            // No expiry message for a kill, but the next boss is scheduled.
            endBoss(false, true);
            return;
        }
        // Deaths of any entity other than the current event mob are ignored.
        if (activeKind == null || entity != activeMob) return;
        // Kills by the environment or by other mobs yield null, which ends the event with no
        // reward and no broadcast.
        ServerPlayer killer = playerFrom(source.getEntity());
        // These are copied because endEvent below clears the fields.
        EventKind kind = activeKind;
        Rarity rarity = activeRarity;
        Vec3 at = entity.position();
        ServerLevel level = entity.level() instanceof ServerLevel serverLevel ? serverLevel : null;
        if (killer != null) {
            reward(killer, kind, rarity);
            if (level != null) celebrate(level, at);
            mod.broadcast(Text.of("&d✿ &f" + killer.getGameProfile().name() + " поймал &d" + kind.title
                    + " &f— редкость: " + rarity.legacyName() + "&f! ♡"));
        }
        // Cleared first so endEvent does not try to discard the dying entity.
        activeMob = null;
        endEvent(true);
    }

    /** Records each player's damage to the boss for the contribution shares. */
    private void onDamage(LivingEntity entity, DamageSource source, float baseTaken, float taken, boolean byShield) {
        if (bossGolem == null || entity != bossGolem) return;
        ServerPlayer attacker = playerFrom(source.getEntity());
        if (attacker == null) return;
        // Sums damage per player UUID, with the first hit inserting the entry. Example: hits of 6
        // and then 4 by one player leave 10.
        bossDamage.merge(attacker.getUUID(), (double) Math.min(taken, bossGolem.getHealth() + taken), Double::sum);
    }

    /** Holiday fireworks hurt nobody, and the cat can only be fed, not killed. */
    private boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
        Entity direct = source.getDirectEntity();
        // The direct entity is the rocket itself, and only tagged holiday rockets are cancelled.
        if (direct instanceof FireworkRocketEntity && direct.entityTags().contains(FIREWORK_TAG)) return false;
        // Damage to the feed-only mob is cancelled, so it can never die, and it can only be
        // rewarded through onUseEntity.
        if (activeKind != null && activeKind.mustBeFed && entity == activeMob) return false;
        return true;
    }

    /** Feeding the event cat: right click with an accepted fish in the main hand. */
    private InteractionResult onUseEntity(Player player, Level level, InteractionHand hand, Entity entity,
            EntityHitResult hit) {
        // Lets the client side proceed normally, since all handling happens on the server.
        if (level.isClientSide()) return InteractionResult.PASS;
        if (activeKind == null || !activeKind.mustBeFed) return InteractionResult.PASS;
        // Only the current event's WanderingCat reacts. Any other entity keeps its normal
        // interaction.
        if (!(entity instanceof WanderingCat) || entity != activeMob) return InteractionResult.PASS;
        // FAIL stops the off-hand attempt, so feeding and the hint happen only once, from the main
        // hand.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.FAIL;
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;

        ItemStack held = serverPlayer.getMainHandItem();
        List<Item> accepted = feedItems();
        // An empty hand, or an item not in the accepted list, falls through to the hint below.
        if (!held.isEmpty() && accepted.contains(held.getItem())) {
            // When catConsumeItem is off, feeding costs the player nothing.
            if (config().event.catConsumeItem) held.shrink(1);
            // These are copied because endEvent clears them below.
            EventKind kind = activeKind;
            Rarity rarity = activeRarity;
            Vec3 at = entity.position();
            reward(serverPlayer, kind, rarity);
            if (level instanceof ServerLevel serverLevel) celebrate(serverLevel, at);
            if (config().event.sounds) Send.sound(serverPlayer, SoundEvents.AMETHYST_BLOCK_CHIME, 1.0f, 1.6f);
            mod.broadcast(Text.of("&d✿ &f" + serverPlayer.getGameProfile().name() + " накормил &d" + kind.title
                    + " &f— редкость: " + rarity.legacyName() + "&f! ♡"));
            endEvent(true);
            // SUCCESS_SERVER marks the interaction handled, so no further use handling runs on the
            // cat.
            return InteractionResult.SUCCESS_SERVER;
        }
        // Even a wrong item returns success, so nothing else happens with the cat, and the player
        // is told which items work.
        Send.chat(serverPlayer, Text.of("&d🐈 &fКотик смотрит на тебя и ждёт рыбку: &d"
                + String.join("&f, &d", feedNames()) + " &f♡"));
        if (config().event.sounds) Send.sound(serverPlayer, SoundEvents.AMETHYST_BLOCK_CHIME, 0.8f, 1.2f);
        return InteractionResult.SUCCESS_SERVER;
    }

    /** Items the cat accepts, from the config; plain fish if none of the ids resolve. */
    private List<Item> feedItems() {
        // The list is rebuilt from config on every call. Ids are lowercased with Locale.ROOT so
        // parsing does not depend on the server locale, unparsable or unknown ids are skipped, and
        // the three fish are used if nothing resolves.
        List<Item> items = new ArrayList<>();
        for (String id : config().event.catFeedItems) {
            Identifier identifier = Identifier.tryParse(id.toLowerCase(Locale.ROOT));
            if (identifier == null) continue;
            BuiltInRegistries.ITEM.getOptional(identifier).ifPresent(items::add);
        }
        if (items.isEmpty()) {
            items.add(Items.COD);
            items.add(Items.SALMON);
            items.add(Items.TROPICAL_FISH);
        }
        return items;
    }

    private List<String> feedNames() {
        List<String> names = new ArrayList<>();
        for (Item item : feedItems()) {
            // Names come from each item's description key, in the order that feedItems returns the
            // items.
            names.add(Component.translatable(item.getDescriptionId()).getString());
        }
        return names;
    }

    // ---------- boss lifecycle ----------

    /** Spawns the Pink Golem somewhere near a random player and opens the boss bar. */
    public boolean startBoss() {
        MinecraftServer server = mod.server();
        // Same guards as startEvent: needs a server and refuses while a boss is up.
        if (server == null || bossGolem != null) return false;
        ServerPlayer target = randomPlayer(server);
        if (target == null) return false;
        ObvifenConfig.Events.Boss settings = config().boss;

        ServerLevel level = target.level();
        Vec3 spawn = spawnLocation(target);
        PinkGolem golem = ObvifenMobs.PINK_GOLEM.create(level, EntitySpawnReason.EVENT);
        if (golem == null) return false;

        // A configured health below 20 is raised to 20.
        bossMaxHealth = Math.max(20, settings.health);
        // Damage from any previous fight must not count toward this boss's shares.
        bossDamage.clear();
        // the golem counts as player-created unless it is configured to fight back
        golem.setPlayerCreated(!settings.fightsBack);
        golem.snapTo(spawn.x, spawn.y, spawn.z, random.nextFloat() * 360f, 0f);
        golem.setCustomName(Text.of("&d&l✿ РОЗОВЫЙ ГОЛЕМ ✿"));
        golem.setCustomNameVisible(true);
        golem.setGlowingTag(true);
        golem.setPersistenceRequired();
        AttributeInstance maxHealth = golem.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            // The base is set first, and then current health is filled to it, as in startEvent.
            maxHealth.setBaseValue(bossMaxHealth);
            golem.setHealth((float) bossMaxHealth);
        }
        AttributeInstance damage = golem.getAttribute(Attributes.ATTACK_DAMAGE);
        // Attack damage is applied only if the golem has that attribute.
        if (damage != null) damage.setBaseValue(settings.damage);
        level.addFreshEntity(golem);
        bossGolem = golem;

        if (settings.showBossbar) {
            // NOTCHED_10 draws the bar in ten segments, and it starts full.
            bossBar = new ServerBossEvent(UUID.randomUUID(),
                    Text.of("&d✿ Розовый Голем &f• 100%"),
                    BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.NOTCHED_10);
            bossBar.setProgress(1f);
            // Only players online now are added. Later joiners come in through the JOIN listener.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) bossBar.addPlayer(player);
        }

        // Duration is clamped to at least one minute. Example: 15 minutes gives a deadline 900000
        // ms from now.
        bossEndsAt = System.currentTimeMillis() + Math.max(1, settings.durationMinutes) * 60_000L;
        timers.nextBossAt = bossEndsAt; // the next boss cannot start before this one leaves
        // Persisting now means that if the server stops mid-fight, the saved nextBossAt is this
        // boss's deadline.
        saveTimers();

        // BlockPos.containing floors the fractional spawn point to the block coordinates shown in
        // chat.
        BlockPos pos = BlockPos.containing(spawn);
        mod.broadcast(Text.of("&d&l✿ РОЗОВЫЙ ГОЛЕМ ПРОСНУЛСЯ! ✿"));
        mod.broadcast(Text.of("&f  Мир: &d" + level.dimension().identifier()
                + " &8• &fКоординаты: &d" + pos.getX() + " " + pos.getY() + " " + pos.getZ()));
        mod.broadcast(Text.of("&f  Он не нападает первым. Нанеси хотя бы &d"
                + settings.minContributionPercent + "% &fурона — и получишь награду ♡"));
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Send.title(player, Text.of("&d&l✿ РОЗОВЫЙ ГОЛЕМ ✿"),
                    Text.of("&f" + pos.getX() + " " + pos.getY() + " " + pos.getZ()), 10, 70, 20);
            if (config().event.sounds) Send.sound(player, SoundEvents.IRON_GOLEM_ATTACK, 0.8f, 1.4f);
        }
        return true;
    }

    private void updateBoss() {
        if (bossGolem == null) return;
        if (bossBar != null) {
            // Progress is clamped to 0 to 1. Example: 150 of 300 health sets 0.5 and shows "50%".
            float progress = (float) Math.max(0, Math.min(1, bossGolem.getHealth() / bossMaxHealth));
            bossBar.setProgress(progress);
            bossBar.setName(Text.of("&d✿ Розовый Голем &f• &d" + Math.round(progress * 100) + "% "
                    + "&8• &f" + Math.round(bossGolem.getHealth()) + "&8/&f" + Math.round(bossMaxHealth)
                    + " &8• &f" + until(bossEndsAt)));
        }
        // Sends a small burst of hearts above the golem on each work pass while particles are
        // enabled.
        if (config().event.particles && bossGolem.level() instanceof ServerLevel level) {
            Send.particles(level, ParticleTypes.HEART, bossGolem.position().add(0, 2.4, 0),
                    2, 0.4, 0.2, 0.4, 0.01);
        }
    }

    /** Pays rewards proportional to each player's share of the damage dealt. */
    private void rewardBoss(ServerLevel level, Vec3 at) {
        ObvifenConfig.Events.Boss settings = config().boss;
        mod.broadcast(Text.of("&d&l✿ РОЗОВЫЙ ГОЛЕМ ПОБЕЖДЁН! ✿"));

        // Only player damage is recorded, so a golem killed without any player hits gives a total
        // of 0 and no loot.
        double total = bossDamage.values().stream().mapToDouble(Double::doubleValue).sum();
        if (total <= 0) {
            mod.broadcast(Text.of("&d✿ &fНо в бой так никто и не вступил... ♡"));
            return;
        }
        // Percent settings become fractions. Example: a minContributionPercent of 10 becomes 0.1.
        double minShare = settings.minContributionPercent / 100.0;
        double bonusShare = settings.bonusContributionPercent / 100.0;
        UUID mvp = null;
        double mvpDamage = 0;
        // The top damager is the first entry with strictly the greatest damage in HashMap order,
        // so a tie goes to whichever entry iterates first. An offline top damager is still named
        // in the broadcast but receives nothing.
        for (Map.Entry<UUID, Double> entry : bossDamage.entrySet()) {
            if (entry.getValue() > mvpDamage) {
                mvpDamage = entry.getValue();
                mvp = entry.getKey();
            }
        }

        MinecraftServer server = mod.server();
        int rewarded = 0;
        // Shares use the total damage including offline players, so online shares may sum to less
        // than 1. Example: A 60, B 30 and C 10 with a 15% minimum give A 0.6 and B 0.3 rewards,
        // while C gets the shortfall message.
        for (Map.Entry<UUID, Double> entry : bossDamage.entrySet()) {
            ServerPlayer player = server == null ? null
                    : server.getPlayerList().getPlayer(entry.getKey());
            if (player == null) continue; // reward only who is still online
            double share = entry.getValue() / total;
            if (share < minShare) {
                Send.chat(player, Text.of("&d✿ &fТвой вклад: &d" + Math.round(share * 100)
                        + "% &f— для награды нужно &d" + Math.round(minShare * 100) + "%&f. "
                        + "В следующий раз! ♡"));
                continue;
            }
            LootRoller.giveFromPool(player, config(), settings.rewardPool);
            if (share >= bonusShare) LootRoller.giveFromPool(player, config(), settings.bonusPool);
            if (entry.getKey().equals(mvp)) LootRoller.giveFromPool(player, config(), settings.topDamagerPool);
            if (settings.coinReward > 0 && mod.config().coins.enabled) {
                // Coins scale with share. Example: a coinReward of 100 and a share of 0.3 pay 30.
                double reward = settings.coinReward * share;
                mod.coins().deposit(player.getUUID(), reward);
            }
            Send.chat(player, Text.of("&d✿ &fТвой вклад: &d" + Math.round(share * 100)
                    + "% &f— награда уже в инвентаре ♡"));
            Send.title(player, Text.of("&d✿ РОЗОВЫЙ ГОЛЕМ ✿"),
                    Text.of("&fТвой вклад: &d" + Math.round(share * 100) + "%"), 10, 60, 20);
            rewarded++;
        }
        if (mvp != null) {
            mod.broadcast(Text.of("&d✿ &fБольше всех постарался &d" + mod.coins().nameOf(mvp)
                    + " &f— " + Math.round(mvpDamage / total * 100) + "% урона ♡"));
        }
        mod.broadcast(Text.of("&d✿ &fНаграду получили: &d" + rewarded + " &fигрок(ов) ♡"));
        // Hearts and sparkles play at the death spot when its level is known.
        if (level != null) celebrate(level, at);
    }

    /** Discards the boss entity and closes the bar; {@code reschedule} arms the next one. */
    public void endBoss(boolean announceExpiry, boolean reschedule) {
        // Captured before the discard, which would make the golem removed, so the expiry message
        // depends on its state at the moment of ending.
        boolean wasAlive = bossGolem != null && !bossGolem.isRemoved() && !bossGolem.isDeadOrDying();
        if (bossGolem != null && !bossGolem.isRemoved()) bossGolem.discard();
        if (bossBar != null) {
            // The bar is emptied and hidden, and the field is dropped, so the join listener stops
            // adding players to a closed bar.
            bossBar.removeAllPlayers();
            bossBar.setVisible(false);
            bossBar = null;
        }
        bossGolem = null;
        // An ended fight leaves no shares behind for the status count or the next boss.
        bossDamage.clear();
        if (reschedule) scheduleNextBoss();
        if (announceExpiry && wasAlive) {
            mod.broadcast(Text.of("&d✿ &fРозовый Голем устал ждать и снова уснул... "
                    + "До следующего раза ♡"));
        }
    }

    // ---------- holiday ----------

    /** Throws a party: titles, a cake, fireworks and a coin gift for every player. */
    public void startHoliday() {
        MinecraftServer server = mod.server();
        if (server == null) return;
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) return;
        // Scheduling comes before the party, so the due check in tick is already false on the next
        // pass. Calling startHoliday directly also pushes the schedule.
        scheduleNextHoliday();

        mod.broadcast(Text.of("&d&l🎂 ПРАЗДНИК OBVIFEN! 🎂"));
        mod.broadcast(Text.of("&f  Сегодня особенный день — торт каждому и фейерверки для всех ♡"));
        for (ServerPlayer player : players) {
            Send.title(player, Text.of("&d&l🎂 ПРАЗДНИК OBVIFEN"),
                    Text.of("&fС праздником, &d" + player.getGameProfile().name() + "&f! ♡"),
                    10, 70, 20);
            if (config().event.sounds) {
                Send.sound(player, SoundEvents.PLAYER_LEVELUP, 0.9f, 1.4f);
            }
            if (config().event.particles) {
                Send.particles(player.level(), ParticleTypes.HEART,
                        player.position().add(0, 1.5, 0), 25, 1.0, 1.0, 1.0, 0.15);
            }
            // Each player gets their own cake attempt, and it may find no spot.
            if (config().holiday.cake) placeCake(player);
            // A negative count is treated as zero by launchFireworks.
            launchFireworks(player, config().holiday.fireworksPerPlayer);
            if (config().holiday.coinGift > 0 && mod.config().coins.enabled) {
                // Every online player receives the same gift amount.
                mod.coins().deposit(player.getUUID(), config().holiday.coinGift);
                Send.chat(player, mod.prefixed("&fПраздничный подарок: &d%amount% ♡",
                        "%amount%", mod.coins().format(config().holiday.coinGift)));
            }
        }
    }

    /** Places a cake on solid ground a few blocks from the player, if a free spot is found. */
    private void placeCake(ServerPlayer player) {
        ServerLevel level = player.level();
        // Up to 20 tries on a ring 1.5 to 4 blocks out at the player's height. A spot needs air in
        // it and above it, plus a block below with a sturdy top face. If all tries fail, no cake
        // is placed and nothing is said.
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double distance = 1.5 + random.nextDouble() * 2.5;
            BlockPos pos = BlockPos.containing(
                    player.getX() + Math.cos(angle) * distance,
                    player.getY(),
                    player.getZ() + Math.sin(angle) * distance);
            if (level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir()
                    && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                level.setBlockAndUpdate(pos, Blocks.CAKE.defaultBlockState());
                if (config().event.particles) {
                    Send.particles(level, ParticleTypes.HEART,
                            new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5),
                            12, 0.3, 0.3, 0.3, 0.05);
                }
                return;
            }
        }
    }

    /** Staggers {@code count} firework rockets around the player. */
    private void launchFireworks(ServerPlayer player, int count) {
        // Rocket i fires i*14 ticks later. Example: 3 rockets fire at 0, 14 and 28 ticks.
        for (int i = 0; i < Math.max(0, count); i++) {
            mod.scheduler().after(i * 14L, () -> {
                // The position and level are read when each rocket fires, and rockets for a player
                // who has since left are skipped.
                if (player.isRemoved() || !(player.level() instanceof ServerLevel level)) return;
                // Offsets are up to 3 blocks either way on x and z, and half a block up.
                double x = player.getX() + random.nextDouble() * 6 - 3;
                double y = player.getY() + 0.5;
                double z = player.getZ() + random.nextDouble() * 6 - 3;
                ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
                // Flight duration 1, with a large ball or star shape chosen at random, and trail
                // and twinkle both on.
                rocket.set(DataComponents.FIREWORKS, new Fireworks(1,
                        List.of(new FireworkExplosion(
                                random.nextBoolean() ? FireworkExplosion.Shape.LARGE_BALL
                                        : FireworkExplosion.Shape.STAR,
                                IntList.of(0xFF69B4, 0xFFB6C1, 0xFFFFFF),
                                IntList.of(0xFFF0F5), true, true))));
                FireworkRocketEntity entity = new FireworkRocketEntity(level, rocket, x, y, z, true);
                // Tagged before it enters the world, so allowDamage recognises it from the first
                // tick.
                entity.addTag(FIREWORK_TAG);
                level.addFreshEntity(entity);
            });
        }
    }

    // ---------- helpers ----------

    /** A random online player, or {@code null} on an empty server. */
    private ServerPlayer randomPlayer(MinecraftServer server) {
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) return null;
        // Uniform over the online player list.
        return players.get(random.nextInt(players.size()));
    }

    /** A ground position between the configured min and max distance from {@code player}. */
    private Vec3 spawnLocation(ServerPlayer player) {
        ServerLevel level = player.level();
        // Clamps min to at least 1 block and max to at least min.
        int min = Math.max(1, config().event.spawnMinDistance);
        int max = Math.max(min, config().event.spawnMaxDistance);
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // The angle is uniform, and the distance is uniform between min and max.
            double distance = min + random.nextDouble() * (max - min);
            int x = (int) Math.floor(player.getX() + Math.cos(angle) * distance);
            int z = (int) Math.floor(player.getZ() + Math.sin(angle) * distance);
            // Takes the surface height from the MOTION_BLOCKING_NO_LEAVES heightmap, so tree
            // canopies are ignored and the mob lands on the ground.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // Accepts the column only when two blocks of air give the mob standing room.
            if (level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir()) {
                return new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        // After 20 failed tries, the fallback is min blocks away on both x and z and one block up,
        // with no ground check. Example: min 8 gives +8, +1, +8.
        return player.position().add(min, 1, min);
    }

    /** Rolls a rarity by the configured integer weights. */
    private Rarity rollRarity() {
        ObvifenConfig.Events.Rarity weights = config().rarity;
        int common = Math.max(0, weights.common);
        int rare = Math.max(0, weights.rare);
        int epic = Math.max(0, weights.epic);
        int legendary = Math.max(0, weights.legendary);
        // Negative weights count as zero. Example: weights 70, 20, 8 and 2 give a total of 100, so
        // rolls 0 to 69 are COMMON, 70 to 89 RARE, 90 to 97 EPIC and 98 to 99 LEGENDARY. If every
        // weight is zero, the total becomes 1, the roll is 0, every comparison fails and the
        // result is LEGENDARY.
        int total = Math.max(1, common + rare + epic + legendary);
        int roll = random.nextInt(total);
        if (roll < common) return Rarity.COMMON;
        if (roll < common + rare) return Rarity.RARE;
        if (roll < common + rare + epic) return Rarity.EPIC;
        return Rarity.LEGENDARY;
    }

    /** The acting player behind {@code entity}: a player, a projectile shooter, or a tamed pet's owner. */
    private ServerPlayer playerFrom(Entity entity) {
        if (entity instanceof ServerPlayer player) return player;
        // A projectile counts only when its owner is a server player.
        if (entity instanceof Projectile projectile && projectile.getOwner() instanceof ServerPlayer shooter) {
            return shooter;
        }
        // Pets count only when their owner reference resolves, in the pet's own level, to a server
        // player. Every other source yields null.
        if (entity instanceof TamableAnimal tameable
                && tameable.getOwnerReference() != null
                && tameable.getOwnerReference().getEntity(tameable.level(), LivingEntity.class)
                instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }

    private ObvifenConfig.Events config() {
        // Config is read anew on each call, so reloaded values apply at their next use.
        return mod.config().events;
    }

    // ---------- status (commands / menu) ----------

    public boolean eventActive() {
        return activeKind != null;
    }

    public boolean bossActive() {
        return bossGolem != null;
    }

    /**
     * Returns three lines: the mini-event, the boss (with its participant count) and the holiday
     * countdown.
     */
    public List<Component> status() {
        List<Component> lines = new ArrayList<>();
        lines.add(Text.of("&d✿ &fСобытие: " + (activeKind == null
                ? "нет &8| &fСледующее: &d" + until(timers.nextEventAt)
                : activeRarity.title + " / " + activeKind.title
                + " &8| &fисчезнет через &d" + until(eventEndsAt))));
        lines.add(Text.of("&d✿ &fРозовый Голем: " + (bossGolem == null
                ? "нет &8| &fСледующий: &d" + until(timers.nextBossAt)
                : "&dактивен &f" + Math.round(bossGolem.getHealth()) + "&8/&f"
                + Math.round(bossMaxHealth) + " &8| &fучастников: &d" + bossDamage.size()
                + " &8| &fисчезнет через &d" + until(bossEndsAt))));
        lines.add(Text.of("&d🎂 &fПраздник Obvifen: через &d" + until(timers.nextHolidayAt)));
        return lines;
    }

    /** Removes the active event mob and boss and pushes the next event a minute out. */
    public void cleanup() {
        // Both are ended without a reschedule. nextBossAt is left alone, so after a removed boss
        // the next one may start once that boss's deadline passes.
        endEvent(false);
        endBoss(false, false);
        // next mini-event in one minute
        timers.nextEventAt = System.currentTimeMillis() + 60_000L;
        saveTimers();
        mod.broadcast(Text.of("&d✿ Obvifen Events очищен ♡"));
    }

    // ---------- timer persistence ----------

    private void loadTimers() {
        // With no path yet, or no file on disk, defaults are used.
        if (file == null || !Files.exists(file)) {
            timers = new Timers();
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Timers parsed = GSON.fromJson(reader, Timers.class);
            // Gson returns null for empty input, which falls back to defaults.
            timers = parsed != null ? parsed : new Timers();
        } catch (Exception e) {
            // Any read or parse error is logged, and the defaults make every timer overdue on
            // start.
            Obvifen.LOG.error("Could not read events.json", e);
            timers = new Timers();
        }
    }

    private void saveTimers() {
        // Saves before onServerStarted are skipped.
        if (file == null) return;
        try {
            // Creates the data directory if needed. The writer replaces the previous file
            // contents.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(timers, writer);
            }
        } catch (Exception e) {
            Obvifen.LOG.error("Could not write events.json", e);
        }
    }

    /** Persisted schedule: when the next mini-event, boss and holiday are due. */
    private static final class Timers {
        /**
         * All three are epoch milliseconds and default to 0.
         */
        long nextEventAt;
        long nextBossAt;
        long nextHolidayAt;
    }
}

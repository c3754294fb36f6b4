/*
 * Mod entry point that, on initialization, registers content and creative tabs, loads the config,
 * builds four feature modules and hooks them, plus itself, into Fabric's server start, stop, tick
 * and command-registration events. A static instance exposes the shared config, scheduler, coin
 * manager and modules to the rest of the mod through get() and the accessors. Server-bound state
 * is set when the server starts: the server, its per-world data directory and coin storage. On
 * stopping, the server reference is cleared again, so broadcast() does nothing while no world
 * runs.
 */
package com.obvifen;

import com.obvifen.barter.BarterModule;
import com.obvifen.coins.CoinsManager;
import com.obvifen.command.ObvifenCommands;
import com.obvifen.config.ConfigManager;
import com.obvifen.config.ObvifenConfig;
import com.obvifen.events.EventsModule;
import com.obvifen.events.entity.ObvifenMobs;
import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.IndustrialMobs;
import com.obvifen.nightskip.NightSkipModule;
import com.obvifen.storage.StorageCommands;
import com.obvifen.storage.StorageContent;
import com.obvifen.util.Scheduler;
import com.obvifen.util.Text;
import com.obvifen.welcome.WelcomeModule;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Главный класс мода: регистрирует контент, модули, команды и события сервера.
 */
public final class Obvifen implements ModInitializer {

    public static final String MOD_ID = "obvifen";
    public static final Logger LOG = LoggerFactory.getLogger("Obvifen");

    /**
     * Set in onInitialize; get() returns null before that.
     */
    private static Obvifen instance;

    private final ConfigManager configManager = new ConfigManager();
    private final Scheduler scheduler = new Scheduler();
    private final CoinsManager coins = new CoinsManager();
    private WelcomeModule welcome;
    private NightSkipModule nightSkip;
    private BarterModule barter;
    private EventsModule events;

    /** Доступен с момента запуска сервера до остановки. */
    private MinecraftServer server;
    /** {@code <мир>/obvifen/}. */
    private Path dataDirectory;

    public static Obvifen get() {
        return instance;
    }

    @Override
    public void onInitialize() {
        // Assigned before any registration below, so get() is non-null from this point on.
        instance = this;

        ObvifenMobs.register();
        IndustrialContent.register();
        IndustrialMobs.register();
        StorageContent.register();
        // Both icons are suppliers, so the spawn egg is looked up by its id only when the icon is
        // requested, not at this call.
        ObvifenTabs.register(
                () -> new ItemStack(IndustrialContent.MACERATOR),
                () -> new ItemStack(BuiltInRegistries.ITEM.getValue(
                        Identifier.fromNamespaceAndPath(MOD_ID, "runaway_pig_spawn_egg"))));

        // Loaded before the modules are constructed, so config() already has the loaded values for
        // their constructors.
        configManager.load();

        welcome = new WelcomeModule(this);
        nightSkip = new NightSkipModule(this);
        barter = new BarterModule(this);
        events = new EventsModule(this);

        // Events are hooked only after all four modules exist.
        welcome.registerEvents();
        nightSkip.registerEvents();
        barter.registerEvents();
        events.registerEvents();

        ServerLifecycleEvents.SERVER_STARTED.register(this::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStopping);
        ServerTickEvents.END_SERVER_TICK.register(this::onTick);

        // Two separate listeners on the same event; each registration pass runs both, adding the
        // mod's commands and the storage commands.
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registry, selection) -> ObvifenCommands.register(dispatcher, this));
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registry, selection) -> StorageCommands.register(dispatcher, registry));

        LOG.info("Obvifen loaded — coins, barter, night skip, welcome and events are ready ♡");
    }

    private void onServerStarted(MinecraftServer server) {
        this.server = server;
        // Example: a world saved at worlds/survival gives worlds/survival/obvifen.
        this.dataDirectory = server.getWorldPath(LevelResource.ROOT).resolve(MOD_ID);
        try {
            Files.createDirectories(dataDirectory);
        } catch (IOException e) {
            LOG.error("Could not create the Obvifen data directory", e);
        }

        // Coins are bound to the directory and config before the periodic save below is scheduled,
        // so that save always has a target.
        coins.bind(dataDirectory, config().coins);
        barter.onServerStarted(server);
        events.onServerStarted(server);
        welcome.onServerStarted(server);

        // Сохраняем монеты раз в минуту, если что-то изменилось
        scheduler.repeating(20L * 60, 20L * 60, coins::saveIfDirty);
    }

    /**
     * Modules shut down first, then coins get an unconditional final save before the scheduler is
     * cleared; the server is nulled last, which turns broadcast() into a no-op.
     */
    private void onServerStopping(MinecraftServer server) {
        events.onServerStopping();
        barter.onServerStopping();
        welcome.onServerStopping();
        nightSkip.onServerStopping();
        coins.save();
        scheduler.clear();
        this.server = null;
    }

    /**
     * The scheduler runs before the modules each tick; barter has no per-tick work here.
     */
    private void onTick(MinecraftServer server) {
        scheduler.tick(server);
        welcome.tick(server);
        nightSkip.tick(server);
        events.tick(server);
    }

    /** Перечитывает конфиг и сообщает об этом модулям. */
    public void reload() {
        // The config is reread first, so coins and every module see the new values in config()
        // when notified.
        configManager.load();
        coins.reload(config().coins);
        welcome.onConfigReload();
        nightSkip.onConfigReload();
        barter.onConfigReload();
        events.onConfigReload();
    }

    public ObvifenConfig config() {
        return configManager.get();
    }

    public Scheduler scheduler() {
        return scheduler;
    }

    public CoinsManager coins() {
        return coins;
    }

    public WelcomeModule welcome() {
        return welcome;
    }

    public NightSkipModule nightSkip() {
        return nightSkip;
    }

    public BarterModule barter() {
        return barter;
    }

    public EventsModule events() {
        return events;
    }

    /** Текущий сервер или {@code null}, если мир не загружен. */
    public MinecraftServer server() {
        return server;
    }

    public Path dataDirectory() {
        return dataDirectory;
    }

    /** Сообщение с префиксом {@link ObvifenConfig#prefix}. */
    public MutableComponent prefixed(String legacy, String... replacements) {
        // The prefix and the message are converted separately, and the replacements apply only to
        // the message part.
        return Text.of(config().prefix).append(Text.of(legacy, replacements));
    }

    /** Текст всем в чат. Без запущенного сервера ничего не происходит. */
    public void broadcast(Component message) {
        // The server is null before the first start and after stopping, so the message is dropped
        // then.
        if (server != null) {
            server.getPlayerList().broadcastSystemMessage(message, false);
        }
    }
}

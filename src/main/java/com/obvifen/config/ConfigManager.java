package com.obvifen.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvifen.Obvifen;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads {@code config/obvifen.json} into an {@link ObvifenConfig}. A missing file is written from
 * the defaults; a broken one is logged and the previous config stays in use.
 */
public final class ConfigManager {

    /** Same style as coins.json: pretty, with &, < and > kept as they are. */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** Never null: the mixins read it from the start of onInitialize. */
    private ObvifenConfig config = defaulted();

    public ObvifenConfig get() {
        return config;
    }

    public void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("obvifen.json");
        if (!Files.exists(file)) {
            config = defaulted();
            save(file);
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            ObvifenConfig loaded = GSON.fromJson(reader, ObvifenConfig.class);
            // An empty file parses to null; it counts as a broken file.
            if (loaded == null) {
                throw new IllegalStateException("obvifen.json is empty");
            }
            fillNulls(loaded);
            loaded.applyDefaults();
            config = loaded;
        } catch (Exception e) {
            Obvifen.LOG.error("Could not read obvifen.json, keeping the previous config", e);
        }
    }

    private static ObvifenConfig defaulted() {
        ObvifenConfig fresh = new ObvifenConfig();
        fresh.applyDefaults();
        return fresh;
    }

    private static void save(Path file) {
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(defaulted(), writer);
            }
        } catch (Exception e) {
            Obvifen.LOG.error("Could not write obvifen.json", e);
        }
    }

    /**
     * An explicit null in the file replaces a section or a collection; applyDefaults dereferences
     * them all, so they are put back (empty) before it runs.
     */
    private static void fillNulls(ObvifenConfig c) {
        if (c.coins == null) c.coins = new ObvifenConfig.Coins();
        if (c.coins.messages == null) c.coins.messages = new LinkedHashMap<>();

        if (c.welcome == null) c.welcome = new ObvifenConfig.Welcome();
        ObvifenConfig.Welcome w = c.welcome;
        if (w.messages == null) w.messages = new LinkedHashMap<>();
        if (w.rules == null) w.rules = new ArrayList<>();
        if (w.discordLines == null) w.discordLines = new ArrayList<>();
        if (w.join == null) w.join = new ObvifenConfig.Welcome.Join();
        if (w.join.chat == null) w.join.chat = new ArrayList<>();
        if (w.tab == null) w.tab = new ObvifenConfig.Welcome.Tab();
        if (w.tab.frames == null) w.tab.frames = new ArrayList<>();
        if (w.motd == null) w.motd = new ObvifenConfig.Welcome.Motd();
        if (w.motd.lines == null) w.motd.lines = new ArrayList<>();

        if (c.nightSkip == null) c.nightSkip = new ObvifenConfig.NightSkip();
        if (c.nightSkip.messages == null) c.nightSkip.messages = new LinkedHashMap<>();
        if (c.nightSkip.wishes == null) c.nightSkip.wishes = new ArrayList<>();

        if (c.barter == null) c.barter = new ObvifenConfig.Barter();
        if (c.barter.messages == null) c.barter.messages = new LinkedHashMap<>();

        if (c.events == null) c.events = new ObvifenConfig.Events();
        if (c.events.event == null) c.events.event = new ObvifenConfig.Events.Event();
        if (c.events.event.catFeedItems == null) c.events.event.catFeedItems = new ArrayList<>();
        if (c.events.loot == null) c.events.loot = new LinkedHashMap<>();
    }
}

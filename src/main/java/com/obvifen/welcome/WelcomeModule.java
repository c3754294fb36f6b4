/*
 * Runs everything tied to players joining, driven by the welcome section of the config. It applies
 * the MOTD at server start and on reload, and greets each joining player with chat lines, a title,
 * a sound and optional particles. It also cycles tab header/footer frames on an interval measured
 * by the shared scheduler's tick counter. formatRaw substitutes placeholders in all of the text,
 * and tabListName supplies each player's formatted tab name. refreshDisplayNames rebroadcasts
 * display-name updates for every online player.
 */
package com.obvifen.welcome;

import com.obvifen.Obvifen;
import com.obvifen.config.ObvifenConfig;
import com.obvifen.util.Send;
import com.obvifen.util.Text;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Everything players see around their join: server MOTD, the join chat greeting, title, sound
 * and particles, and the animated tab list (header, footer and every player's tab name).
 */
public final class WelcomeModule {
    private final Obvifen mod;
    /**
     * This indexes welcome.tab.frames, and tick keeps it in the range 0 to size-1 by wrapping
     * modulo the frame count.
     */
    private int frame;
    /**
     * This is the scheduler tick from which the next tab frame may be sent. A value of 0 means the
     * frame goes out on the next tick call.
     */
    private long nextTabUpdateTick;

    public WelcomeModule(Obvifen mod) {
        this.mod = mod;
    }

    public void registerEvents() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> onJoin(handler.player));
    }

    public void onServerStarted(MinecraftServer server) {
        applyMotd(server);
    }

    public void onServerStopping() {
        // Nothing to clean up.
    }

    public void onConfigReload() {
        // Resetting both fields makes the reloaded frame list start at its first frame and send it
        // right away.
        frame = 0;
        nextTabUpdateTick = 0;
        MinecraftServer server = mod.server();
        // A reload can happen when mod.server() returns null, so only the counters are reset in
        // that case.
        if (server == null) {
            return;
        }
        applyMotd(server);
        refreshDisplayNames(server);
    }

    private void applyMotd(MinecraftServer server) {
        ObvifenConfig.Welcome welcome = config();
        // With the module off, the MOTD part off, or no lines configured, the server's existing
        // MOTD is left unchanged.
        if (!welcome.enabled || !welcome.motd.enabled || welcome.motd.lines.isEmpty()) {
            return;
        }
        StringBuilder motd = new StringBuilder();
        for (int i = 0; i < welcome.motd.lines.size(); i++) {
            if (i > 0) {
                motd.append('\n');
            }
            // Every '&' is turned into a section sign so that colour codes such as &a take effect.
            // This applies to literal ampersands too.
            motd.append(welcome.motd.lines.get(i).replace('&', '§'));
        }
        server.setMotd(motd.toString());
    }

    private void onJoin(ServerPlayer player) {
        // The name is recorded before the enabled checks, so the coins module learns it even when
        // the welcome features are off.
        mod.coins().rememberName(player.getUUID(), player.getGameProfile().name());

        ObvifenConfig.Welcome welcome = config();
        if (!welcome.enabled || !welcome.join.enabled) {
            return;
        }

        for (String line : welcome.join.chat) {
            Send.chat(player, Text.of(format(line, player)));
        }
        Send.title(player,
                Text.of(format(welcome.join.title, player)),
                Text.of(format(welcome.join.subtitle, player)),
                welcome.join.titleFadeIn, welcome.join.titleStay, welcome.join.titleFadeOut);
        // This uses the string-id overload, so a misspelled sound id plays nothing and raises no
        // error.
        Send.sound(player, welcome.join.sound, welcome.join.soundVolume, welcome.join.soundPitch);
        if (welcome.join.particles) {
            // This sends 8 heart particles centred 1.4 blocks above the player's feet, with a
            // small horizontal and vertical spread.
            Send.particles(player.level(), ParticleTypes.HEART, player.position().add(0, 1.4, 0), 8, 0.45, 0.6, 0.45, 0.02);
        }

        // Rebroadcast display names so every tab entry is re-rendered.
        refreshDisplayNames(player.level().getServer());
    }

    public void tick(MinecraftServer server) {
        ObvifenConfig.Welcome welcome = config();
        if (!welcome.enabled || !welcome.tab.enabled || welcome.tab.frames.isEmpty()) {
            return;
        }
        long tick = mod.scheduler().currentTick();
        if (tick < nextTabUpdateTick) {
            return;
        }
        // updateTicks below 1 is treated as 1, which means every tick. With updateTicks 40 at tick
        // 100, the next frame is sent at tick 140.
        nextTabUpdateTick = tick + Math.max(1, welcome.tab.updateTicks);

        // The modulo keeps the index valid even if frame is larger than the current list. With 3
        // frames and frame 5, it picks index 2.
        ObvifenConfig.Welcome.Tab.Frame current = welcome.tab.frames.get(frame % welcome.tab.frames.size());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Send.tabList(player, joined(current.header, player), joined(current.footer, player));
        }
        frame = (frame + 1) % welcome.tab.frames.size();
    }

    /** @return the custom tab name to apply, or null when the tab feature is off. */
    public Component tabListName(ServerPlayer player) {
        ObvifenConfig.Welcome welcome = config();
        if (!welcome.enabled || !welcome.tab.enabled) {
            return null;
        }
        // If the feature is on, the name is the configured playerFormat with placeholders filled
        // in for this player.
        return Text.of(format(welcome.tab.playerFormat, player));
    }

    private void refreshDisplayNames(MinecraftServer server) {
        if (server == null) {
            return;
        }
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) {
            return;
        }
        // One update packet is built per online player, and each one is broadcast to everyone, so
        // n players produce n broadcasts.
        for (ServerPlayer target : players) {
            server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(
                    ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME, target));
        }
    }

    /** Builds a message from the configured prefix followed by the text stored under the key. */
    public Component message(String key, ServerPlayer viewer) {
        ObvifenConfig.Welcome welcome = config();
        // Missing keys fall back to an empty string, so an unknown key yields just the prefix.
        String prefix = welcome.messages.getOrDefault("prefix", "");
        String body = welcome.messages.getOrDefault(key, "");
        return Text.of(formatRaw(prefix + body, viewer));
    }

    /** Applies placeholders to every line of the given list. */
    public List<Component> lines(List<String> source, ServerPlayer viewer) {
        return source.stream().<Component>map(line -> Text.of(formatRaw(line, viewer))).toList();
    }

    private Component joined(List<String> lines, ServerPlayer player) {
        return Text.multiline(lines.stream().map(line -> format(line, player)).toList());
    }

    private String format(String text, ServerPlayer player) {
        return formatRaw(text, player);
    }

    public String formatRaw(String text, ServerPlayer viewer) {
        // Null text becomes an empty string, so an unset config line gives an empty component
        // instead of failing.
        if (text == null) {
            return "";
        }
        MinecraftServer server = mod.server();
        // With no server available, %online% and %max% both become 0.
        int online = server != null ? server.getPlayerCount() : 0;
        int max = server != null ? server.getPlayerList().getMaxPlayers() : 0;
        // Each placeholder is replaced literally wherever it appears. Any other %name% text is
        // left as written, and with no viewer, %player% becomes empty.
        return text
                .replace("%player%", viewer != null ? viewer.getGameProfile().name() : "")
                .replace("%online%", String.valueOf(online))
                .replace("%max%", String.valueOf(max))
                .replace("%server%", config().serverName)
                .replace("%discord%", config().discord);
    }

    private ObvifenConfig.Welcome config() {
        return mod.config().welcome;
    }
}

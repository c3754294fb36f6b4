/*
 * Sends client-visible output: chat, action-bar and broadcast messages, title and subtitle,
 * tab-list header and footer, per-player sounds, and particles in a level. The three sound
 * overloads funnel into one. A string id resolves through the sound registry, a bare SoundEvent is
 * wrapped as a holder, and the holder overload sends a sound packet over that one player's
 * connection only.
 */
package com.obvifen.util;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Small helpers for the client-visible messaging we use everywhere: chat, action bar, titles,
 * tab list, sounds and particles.
 */
public final class Send {
    private Send() {}

    public static void chat(ServerPlayer player, Component message) {
        player.sendSystemMessage(message);
    }

    public static void actionBar(ServerPlayer player, Component message) {
        // The true flag is Minecraft's overlay flag, which shows the message above the hotbar
        // instead of in chat.
        player.sendSystemMessage(message, true);
    }

    public static void broadcast(MinecraftServer server, Component message) {
        // false means the message goes to chat, not the action bar, for every player on the list.
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    /**
     * fadeIn, stay and fadeOut are in ticks. Timing and subtitle are sent first, so both are
     * already set when the title packet arrives and the title is shown.
     */
    public static void title(ServerPlayer player, Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
        player.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    public static void tabList(ServerPlayer player, Component header, Component footer) {
        player.connection.send(new ClientboundTabListPacket(header, footer));
    }

    public static void sound(ServerPlayer player, Holder<SoundEvent> sound, float volume, float pitch) {
        // The sound is placed at the player's current position in the PLAYERS category. Only this
        // player hears it, because the packet goes to their connection alone.
        Vec3 pos = player.position();
        player.connection.send(new ClientboundSoundPacket(
                sound, SoundSource.PLAYERS, pos.x, pos.y, pos.z, volume, pitch,
                player.level().getRandom().nextLong()));
    }

    /** Wraps a direct {@link SoundEvent} in a registry holder and plays it. */
    public static void sound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        // wrapAsHolder turns a plain SoundEvent into the holder form that the packet overload
        // needs.
        sound(player, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), volume, pitch);
    }

    /**
     * Plays a sound by registry id (e.g. minecraft:entity.player.levelup). Returns silently
     * when the id does not resolve.
     */
    public static void sound(ServerPlayer player, String soundId, float volume, float pitch) {
        // Both a malformed id and an unknown id lead to an empty Optional, so nothing is sent and
        // no error is raised.
        lookupSound(soundId).ifPresent(sound -> sound(player, sound, volume, pitch));
    }

    public static Optional<Holder.Reference<SoundEvent>> lookupSound(String soundId) {
        // tryParse returns null on malformed text instead of throwing. A well-formed but
        // unregistered id gets past this check and yields empty from the registry lookup.
        Identifier id = Identifier.tryParse(soundId);
        if (id == null) {
            return Optional.empty();
        }
        return BuiltInRegistries.SOUND_EVENT.get(id);
    }

    public static void particles(
            ServerLevel level, ParticleOptions particle, Vec3 center, int count,
            double spreadX, double spreadY, double spreadZ, double speed
    ) {
        // Unlike the other helpers, this targets a level rather than a player. count particles are
        // spread by the given offsets around center and move at the given speed.
        level.sendParticles(particle, center.x, center.y, center.z, count, spreadX, spreadY, spreadZ, speed);
    }
}

/*
 * Defines and registers the two custom packets between the terminal menu and its screen. Sync goes
 * to the client with the container id, two flags, stored entries, craftable templates and job
 * progress. Action goes to the server with the container id, an action code, an optional item key
 * and an amount. The server receiver passes an Action on only when the player's open menu is a
 * TerminalMenu with the same container id, so packets for a closed or replaced menu are dropped.
 */
package com.obvifen.storage.menu;

import com.obvifen.storage.StackEntry;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Packets between the terminal menu and its screen.
 */
public final class StoragePayloads {

    private StoragePayloads() {}

    /** Grid state for one open terminal. */
    public record Sync(int containerId, boolean full, boolean online, List<StackEntry> entries,
                       List<ItemStackTemplate> craftables, List<JobInfo> jobs) implements CustomPacketPayload {

        public static final Type<Sync> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("obvifen", "terminal_sync"));

        /**
         * The order listed here is the order on the wire, and Sync::new receives the fields in
         * that same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Sync::containerId,
                ByteBufCodecs.BOOL, Sync::full,
                ByteBufCodecs.BOOL, Sync::online,
                StackEntry.LIST_STREAM_CODEC, Sync::entries,
                ItemStackTemplate.STREAM_CODEC.apply(ByteBufCodecs.list()), Sync::craftables,
                JobInfo.CODEC.apply(ByteBufCodecs.list()), Sync::jobs,
                Sync::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Action code 3, continuing the numbering of EXTRACT, EXTRACT_TO_INVENTORY and INSERT_CARRIED.
     */
    public static final int CRAFT = 3;

    /** A running job as the screen shows it. */
    public record JobInfo(ItemStackTemplate target, long amount, int percent) {
        /**
         * Written in order as template, variable-length long amount, then variable-length int
         * percent.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, JobInfo> CODEC = StreamCodec.composite(
                ItemStackTemplate.STREAM_CODEC, JobInfo::target,
                ByteBufCodecs.VAR_LONG, JobInfo::amount,
                ByteBufCodecs.VAR_INT, JobInfo::percent,
                JobInfo::new
        );
    }

    /**
     * Values sent in Action.action and passed on to TerminalMenu.handleAction.
     */
    public static final int EXTRACT = 0;
    public static final int EXTRACT_TO_INVENTORY = 1;
    public static final int INSERT_CARRIED = 2;

    /** A grid action, handled server side by the open terminal menu. */
    public record Action(int containerId, int action, Optional<ItemStackTemplate> key, long amount)
            implements CustomPacketPayload {

        public static final Type<Action> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("obvifen", "terminal_action"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Action::containerId,
                ByteBufCodecs.VAR_INT, Action::action,
                ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC), Action::key,
                ByteBufCodecs.VAR_LONG, Action::amount,
                Action::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static void register() {
        // Sync payloads may be up to 8 MiB.
        PayloadTypeRegistry.clientboundPlay().registerLarge(Sync.TYPE, Sync.CODEC, 8 * 1024 * 1024);
        PayloadTypeRegistry.serverboundPlay().register(Action.TYPE, Action.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(Action.TYPE, (payload, context) -> {
            // Checking the container id as well as the menu type stops an action meant for one
            // menu from reaching a different one.
            if (context.player().containerMenu instanceof TerminalMenu menu
                    && menu.containerId == payload.containerId()) {
                // An absent key reaches the menu as null.
                menu.handleAction(context.player(), payload.action(), payload.key().orElse(null), payload.amount());
            }
        });
    }
}

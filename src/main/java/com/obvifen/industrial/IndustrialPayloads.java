/*
 * Declares a single serverboard packet, ToggleFlight, which carries no data, and registers it
 * together with its server handler. When the packet arrives, the handler passes the sending player
 * and that player's chest-slot stack to ElectricArmorItem.toggleFlight.
 */
package com.obvifen.industrial;

import com.obvifen.industrial.item.ElectricArmorItem;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

/** Serverbound packets. */
public final class IndustrialPayloads {
    private IndustrialPayloads() {}

    /** Toggles flight of the electric armor worn in the chest slot. */
    public record ToggleFlight() implements CustomPacketPayload {
        /**
         * Since the record has no fields, one shared instance stands for every packet.
         */
        public static final ToggleFlight INSTANCE = new ToggleFlight();
        public static final CustomPacketPayload.Type<ToggleFlight> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("obvifen", "toggle_flight"));
        /**
         * A unit codec writes no bytes and always decodes to INSTANCE.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ToggleFlight> CODEC = StreamCodec.unit(INSTANCE);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * The payload type has to be registered before its receiver is, and both before any client
     * sends the packet.
     */
    static void register() {
        PayloadTypeRegistry.serverboundPlay().register(ToggleFlight.TYPE, ToggleFlight.CODEC);
        // The chest-slot stack is passed exactly as found, with no check here that it is electric
        // armor or that it is not empty.
        ServerPlayNetworking.registerGlobalReceiver(ToggleFlight.TYPE, (payload, context) ->
                ElectricArmorItem.toggleFlight(context.player(),
                        context.player().getItemBySlot(EquipmentSlot.CHEST)));
    }
}

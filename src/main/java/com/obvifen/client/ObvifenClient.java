/*
 * Registers the client side of the mod at startup: entity and block entity renderers, the flight
 * key, menu screens and the storage sync receiver. Most entity renderers are anonymous subclasses
 * of vanilla renderers that override the texture and sometimes the scale or layers. The pig and
 * chicken renderers carry the entity's rarity through their own render state, from extraction to
 * texture lookup. A client tick listener turns flight-key presses into packets, and a network
 * receiver hands storage sync packets to the matching open terminal menu. Screens are bound per
 * menu type for storage devices, terminals and each machine kind.
 */
package com.obvifen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obvifen.client.storage.StorageDeviceScreen;
import com.obvifen.client.storage.TerminalScreen;
import com.obvifen.events.entity.GoldenChicken;
import com.obvifen.events.entity.ObvifenMobs;
import com.obvifen.events.entity.RunawayPig;
import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.IndustrialPayloads;
import com.obvifen.industrial.IndustrialMobs;
import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.TransportContent;
import com.obvifen.storage.StorageContent;
import com.obvifen.storage.menu.StoragePayloads;
import com.obvifen.storage.menu.TerminalMenu;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.animal.feline.AbstractFelineModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.MagmaCubeRenderer;
import net.minecraft.client.renderer.entity.PigRenderer;
import net.minecraft.client.renderer.entity.SalmonRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.entity.state.ChickenRenderState;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.client.renderer.entity.state.PigRenderState;
import net.minecraft.client.renderer.entity.state.SalmonRenderState;
import net.minecraft.client.renderer.entity.state.SlimeRenderState;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.lwjgl.glfw.GLFW;

/**
 * Client-only startup: entity and block entity renderers, the flight key, menu screens and the
 * storage sync receiver. Several mobs reuse vanilla renderers with their own textures.
 */
public final class ObvifenClient implements ClientModInitializer {

    /** Pig render state that knows which rarity it is — getTextureLocation receives the state, not the pig. */
    private static final class RarePigState extends PigRenderState {
        /**
         * Ordinal of the pig's rarity, used directly as the index into
         * ObvifenTextures.RUNAWAY_PIG; it stays 0 if the entity is not a RunawayPig.
         */
        int rarity;
    }

    /** Same for the chicken: one texture per rarity. */
    private static final class RareChickenState extends ChickenRenderState {
        /**
         * Ordinal of the chicken's rarity, the index into ObvifenTextures.GOLDEN_CHICKEN.
         */
        int rarity;
    }

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(ObvifenMobs.RUNAWAY_PIG, context -> new PigRenderer(context) {
            @Override
            public PigRenderState createRenderState() {
                // Returning the subclass is what lets extractRenderState store the rarity and
                // getTextureLocation read it back.
                return new RarePigState();
            }

            @Override
            public void extractRenderState(Pig pig, PigRenderState state, float partialTick) {
                super.extractRenderState(pig, state, partialTick);
                // Both checks are needed: the state must be the subclass made above, and only a
                // RunawayPig has a rarity.
                if (state instanceof RarePigState rare && pig instanceof RunawayPig p) {
                    rare.rarity = p.rarity().ordinal();
                }
            }

            @Override
            public Identifier getTextureLocation(PigRenderState state) {
                // A plain PigRenderState falls back to the first texture, index 0.
                int rarity = state instanceof RarePigState rare ? rare.rarity : 0;
                return ObvifenTextures.RUNAWAY_PIG[rarity];
            }
        });
        EntityRendererRegistry.register(ObvifenMobs.GOLDEN_CHICKEN, context -> new ChickenRenderer(context) {
            @Override
            public ChickenRenderState createRenderState() {
                return new RareChickenState();
            }

            @Override
            public void extractRenderState(Chicken chicken, ChickenRenderState state, float partialTick) {
                super.extractRenderState(chicken, state, partialTick);
                // Mirrors the pig renderer: the rarity is copied into the state only when both the
                // state and the entity have the expected types.
                if (state instanceof RareChickenState rare && chicken instanceof GoldenChicken c) {
                    rare.rarity = c.rarity().ordinal();
                }
            }

            @Override
            public Identifier getTextureLocation(ChickenRenderState state) {
                // The ordinal is used as the array index, so the texture array follows the rarity
                // enum's order.
                int rarity = state instanceof RareChickenState rare ? rare.rarity : 0;
                return ObvifenTextures.GOLDEN_CHICKEN[rarity];
            }
        });
        EntityRendererRegistry.register(ObvifenMobs.MYSTERY_GOBLIN, context -> new HuskRenderer(context) {
            @Override
            public Identifier getTextureLocation(ZombieRenderState state) {
                return ObvifenTextures.MYSTERY_GOBLIN;
            }

            // Slightly smaller than normal.
            @Override
            protected void scale(ZombieRenderState state, PoseStack pose) {
                super.scale(state, pose);
                // Applied after the husk's own scaling, so the 0.7 multiplies whatever super
                // already set.
                pose.scale(0.7f, 0.7f, 0.7f);
            }
        });
        EntityRendererRegistry.register(ObvifenMobs.METEOR_SHARD, context -> new MagmaCubeRenderer(context) {
            @Override
            public Identifier getTextureLocation(SlimeRenderState state) {
                // Reuses the magma cube model and animation with a different texture.
                return ObvifenTextures.METEOR_SHARD;
            }
        });
        // The pig renderer with a swapped texture.
        EntityRendererRegistry.register(ObvifenMobs.MYSTERY_GIFT, context -> new PigRenderer(context) {
            @Override
            public Identifier getTextureLocation(PigRenderState state) {
                // Only the texture differs; model and animation stay those of the vanilla pig.
                return ObvifenTextures.MYSTERY_GIFT;
            }
        });
        EntityRendererRegistry.register(ObvifenMobs.NIGHT_GUEST, context -> new CatRenderer(context) {
            {
                // Glowing eyes, drawn with vanilla's eyes layer.
                addLayer(new EyesLayer<CatRenderState, AbstractFelineModel<CatRenderState>>(this) {
                    // The eyes render type is built once per layer, when the renderer is created,
                    // not on every frame.
                    private final RenderType eyes = RenderTypes.eyes(ObvifenTextures.NIGHT_GUEST_EYES);
                    @Override public RenderType renderType() { return eyes; }
                });
            }
            @Override
            public Identifier getTextureLocation(CatRenderState state) {
                return ObvifenTextures.NIGHT_GUEST;
            }
            // Drawn larger than a normal cat.
            @Override
            protected void scale(CatRenderState state, PoseStack pose) {
                super.scale(state, pose);
                // Multiplies on top of the cat renderer's own scaling, about a third larger than a
                // vanilla cat.
                pose.scale(1.35f, 1.35f, 1.35f);
            }
        });
        EntityRendererRegistry.register(ObvifenMobs.GOLDEN_FISH, context -> new SalmonRenderer(context) {
            @Override
            public Identifier getTextureLocation(SalmonRenderState state) {
                // A salmon model and animation with this mod's texture.
                return ObvifenTextures.GOLDEN_FISH;
            }
        });
        EntityRendererRegistry.register(ObvifenMobs.WANDERING_CAT, context -> new CatRenderer(context) {
            @Override
            public Identifier getTextureLocation(CatRenderState state) {
                // Looks like a vanilla cat except for its single fixed texture.
                return ObvifenTextures.WANDERING_CAT;
            }
        });
        EntityRendererRegistry.register(ObvifenMobs.PINK_GOLEM, context -> new IronGolemRenderer(context) {
            @Override
            public Identifier getTextureLocation(IronGolemRenderState state) {
                // The iron golem model with a different texture.
                return ObvifenTextures.PINK_GOLEM;
            }
        });

        // Mobs with renderers of their own.
        EntityRendererRegistry.register(ObvifenMobs.MOON_KEEPER, MoonKeeperRenderer::new);
        // Unlike the renderers above, MoonKeeper and RainbowSheep use their own renderer classes.
        EntityRendererRegistry.register(ObvifenMobs.RAINBOW_SHEEP, RainbowSheepRenderer::new);

        // Mobs of the industrial part.
        Identifier radioactiveTex =
                Identifier.fromNamespaceAndPath("obvifen", "textures/entity/radioactive_zombie.png");
        // Both identifiers are built once here and captured by the renderer lambdas, so every
        // renderer instance returns the same object.
        Identifier scrapTex =
                Identifier.fromNamespaceAndPath("obvifen", "textures/entity/scrap_golem.png");
        // A plain zombie renderer whose texture is fixed to radioactiveTex.
        EntityRendererRegistry.register(IndustrialMobs.RADIOACTIVE_ZOMBIE,
                context -> new ZombieRenderer(context) {
                    @Override
                    public Identifier getTextureLocation(ZombieRenderState state) {
                        return radioactiveTex;
                    }
                });
        // RubberSlime uses its own renderer class.
        EntityRendererRegistry.register(IndustrialMobs.RUBBER_SLIME, RubberSlimeRenderer::new);
        EntityRendererRegistry.register(IndustrialMobs.SCRAP_GOLEM,
                context -> new IronGolemRenderer(context) {
                    @Override
                    public Identifier getTextureLocation(IronGolemRenderState state) {
                        return scrapTex;
                    }

                    // Smaller than the original golem.
                    @Override
                    protected void scale(IronGolemRenderState state, PoseStack pose) {
                        super.scale(state, pose);
                        // 0.6 is applied on top of the golem's normal scaling.
                        pose.scale(0.6f, 0.6f, 0.6f);
                    }
                });
        // Pipe block entities get a block entity renderer; every other registration here is for
        // entities or screens.
        BlockEntityRenderers.register(TransportContent.PIPE_BE, PipeRenderer::new);

        // The flight toggle key only sends a packet to the server.
        var toggleFlight = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.obvifen.toggle_flight",
                        GLFW.GLFW_KEY_H,
                        KeyMapping.Category.register(
                                Identifier.fromNamespaceAndPath("obvifen", "obvifen"))));
        // Checked once per client tick, after the tick has run.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every press queued since the last tick, sending one packet per
            // press.
            while (toggleFlight.consumeClick()) {
                // Presses made without a player, for example while no world is loaded, are still
                // consumed but send nothing.
                if (client.player != null) {
                    ClientPlayNetworking.send(IndustrialPayloads.ToggleFlight.INSTANCE);
                }
            }
        });

        // One screen for all storage device menus.
        StorageContent.deviceMenus().values().forEach(type ->
                MenuScreens.register(type, StorageDeviceScreen::new));

        // One screen for all terminal menus.
        StorageContent.terminalMenus().values().forEach(type ->
                MenuScreens.register(type, TerminalScreen::new));

        // Sync packets go only to the currently open terminal menu.
        ClientPlayNetworking.registerGlobalReceiver(
                StoragePayloads.Sync.TYPE, (payload, ctx) -> {
                    AbstractContainerMenu open = ctx.player().containerMenu;
                    // Both the type and the container id must match; a packet for a closed or
                    // different menu is dropped, not applied to whatever is open now.
                    if (open instanceof TerminalMenu tm
                            && tm.containerId == payload.containerId()) {
                        tm.applySync(payload);
                    }
                });

        // One screen for every machine kind.
        for (MachineKind kind : MachineKind.values()) {
            // The menu type is looked up per kind, so any kind without a menu type would affect
            // this registration; MachineScreen then picks the layout from the menu's kind.
            MenuScreens.register(IndustrialContent.menuType(kind), MachineScreen::new);
        }
    }
}

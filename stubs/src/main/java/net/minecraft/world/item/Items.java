// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items the code names, registered under their minecraft ids. Items whose block the
 * stand-in has are BlockItems of it; the rest are plain items.
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item.Properties());
    public static final Item BARRIER = register("barrier", new Item.Properties());
    public static final Item BEACON = register("beacon", new Item.Properties().rarity(Rarity.RARE));
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item.Properties());
    public static final Item BLAZE_ROD = register("blaze_rod", new Item.Properties());
    public static final Item BLUE_ICE = register("blue_ice", new Item.Properties());
    public static final Item BONE = register("bone", new Item.Properties());
    public static final Item BONE_MEAL = register("bone_meal", new Item.Properties());
    public static final Item BRICK = register("brick", new Item.Properties());
    /**
     * Most block-like entries here are plain items that place nothing, such as bricks, ores, sand
     * and most storage blocks. In the game they are block items. In this stub only the
     * registerBlock entries and wheat seeds are block items.
     */
    public static final Item BRICKS = register("bricks", new Item.Properties());
    public static final Item BUCKET = register("bucket", new Item.Properties().stacksTo(16));
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item CLAY = register("clay", new Item.Properties());
    public static final Item CLAY_BALL = register("clay_ball", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item COAL_BLOCK = register("coal_block", new Item.Properties());
    public static final Item COAL_ORE = register("coal_ore", new Item.Properties());
    public static final Item COBBLESTONE = register("cobblestone", new Item.Properties());
    public static final Item COD = register("cod", new Item.Properties());
    /** Named by id only (the compressor's table looks it up in the registry). */
    public static final Item COPPER_BLOCK = register("copper_block", new Item.Properties());
    public static final Item COPPER_INGOT = register("copper_ingot", new Item.Properties());
    public static final Item COPPER_ORE = register("copper_ore", new Item.Properties());
    public static final Item DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new Item.Properties());
    public static final Item DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", new Item.Properties());
    public static final Item DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Item.Properties());
    public static final Item DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", new Item.Properties());
    public static final Item DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Item.Properties());
    public static final Item DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Item.Properties());
    public static final Item DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", new Item.Properties());
    public static final Item DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item DIAMOND_BLOCK = register("diamond_block", new Item.Properties());
    public static final Item DIAMOND_ORE = register("diamond_ore", new Item.Properties());
    /** Mines the pickaxe blocks and drops what a diamond tool may (the quarry digs with it). */
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().durability(1561)
            .component(DataComponents.TOOL, new Tool(List.of(
                    Tool.Rule.deniesDrops(BuiltInRegistries.BLOCK.getOrThrow(BlockTags.INCORRECT_FOR_DIAMOND_TOOL)),
                    Tool.Rule.minesAndDrops(BuiltInRegistries.BLOCK.getOrThrow(BlockTags.MINEABLE_WITH_PICKAXE), 8.0F)),
                    1.0F, 1, true)));
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item EMERALD_BLOCK = register("emerald_block", new Item.Properties());
    public static final Item EMERALD_ORE = register("emerald_ore", new Item.Properties());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item.Properties());
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item.Properties());
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item.Properties());
    public static final Item FLINT = register("flint", new Item.Properties());
    public static final Item GLASS_PANE = register("glass_pane", new Item.Properties());
    public static final Item GLOWSTONE = register("glowstone", new Item.Properties());
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item.Properties());
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item.Properties());
    public static final Item GOLD_BLOCK = registerBlock(Blocks.GOLD_BLOCK);
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item GOLD_ORE = register("gold_ore", new Item.Properties());
    public static final Item GRAVEL = register("gravel", new Item.Properties());
    public static final Item GUNPOWDER = register("gunpowder", new Item.Properties());
    public static final Item HONEYCOMB = register("honeycomb", new Item.Properties());
    public static final Item ICE = register("ice", new Item.Properties());
    public static final Item IRON_BLOCK = registerBlock(Blocks.IRON_BLOCK);
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item IRON_ORE = register("iron_ore", new Item.Properties());
    public static final Item LAPIS_BLOCK = register("lapis_block", new Item.Properties());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item.Properties());
    public static final Item LAPIS_ORE = register("lapis_ore", new Item.Properties());
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item.Properties().stacksTo(1));
    public static final Item NAME_TAG = register("name_tag", new Item.Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties());
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item.Properties());
    public static final Item NETHER_BRICK = register("nether_brick", new Item.Properties());
    public static final Item NETHER_BRICKS = register("nether_bricks", new Item.Properties());
    public static final Item NETHER_GOLD_ORE = register("nether_gold_ore", new Item.Properties());
    public static final Item NETHER_QUARTZ_ORE = register("nether_quartz_ore", new Item.Properties());
    public static final Item NETHER_STAR = register("nether_star", new Item.Properties().rarity(Rarity.RARE));
    public static final Item NETHER_WART = register("nether_wart", new Item.Properties());
    public static final Item NETHER_WART_BLOCK = register("nether_wart_block", new Item.Properties());
    public static final Item PACKED_ICE = register("packed_ice", new Item.Properties());
    public static final Item QUARTZ = register("quartz", new Item.Properties());
    public static final Item QUARTZ_BLOCK = register("quartz_block", new Item.Properties());
    public static final Item RAW_COPPER = register("raw_copper", new Item.Properties());
    public static final Item RAW_GOLD = register("raw_gold", new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item REDSTONE_BLOCK = registerBlock(Blocks.REDSTONE_BLOCK);
    public static final Item REDSTONE_ORE = register("redstone_ore", new Item.Properties());
    public static final Item RED_SAND = register("red_sand", new Item.Properties());
    public static final Item RED_SANDSTONE = register("red_sandstone", new Item.Properties());
    public static final Item SALMON = register("salmon", new Item.Properties());
    public static final Item SAND = register("sand", new Item.Properties());
    public static final Item SANDSTONE = register("sandstone", new Item.Properties());
    public static final Item SHULKER_SHELL = register("shulker_shell", new Item.Properties());
    public static final Item SLIME_BALL = register("slime_ball", new Item.Properties());
    public static final Item SLIME_BLOCK = register("slime_block", new Item.Properties());
    public static final Item SNOWBALL = register("snowball", new Item.Properties().stacksTo(16));
    public static final Item SNOW_BLOCK = register("snow_block", new Item.Properties());
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item STONE = register("stone", new Item.Properties());
    public static final Item STRING = register("string", new Item.Properties());
    public static final Item TNT = register("tnt", new Item.Properties());
    public static final Item TROPICAL_FISH = register("tropical_fish", new Item.Properties());
    public static final Item WATER_BUCKET = register("water_bucket", new Item.Properties().stacksTo(1));
    public static final Item WHEAT = register("wheat", new Item.Properties());
    public static final Item WHEAT_SEEDS = Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace("wheat_seeds"),
            new BlockItem(Blocks.WHEAT, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace("wheat_seeds")))));
    /**
     * Dyes and wool are plain items in this stub. In the game, dyes are dye items that can colour
     * sheep and signs, and wool items place wool blocks.
     */
    public static final Colored<Item> DYE = colored("dye");
    public static final Colored<Item> WOOL = colored("wool");

    /** Named by id only: the scrap box's drops and the crops' seeds and produce. */
    public static final Item WOODEN_HOE = register("wooden_hoe", new Item.Properties().durability(59));
    /**
     * The wooden tools get only their durability of 59 here. Unlike the game's, they carry no tool
     * component and no attack attributes.
     */
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", new Item.Properties().durability(59));
    public static final Item WOODEN_AXE = register("wooden_axe", new Item.Properties().durability(59));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item.Properties().durability(59));
    public static final Item DIRT = register("dirt", new Item.Properties());
    public static final Item NETHERRACK = register("netherrack", new Item.Properties());
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item.Properties());
    /**
     * The foods here, such as apples, golden apples, bread and cooked meat, have no food component
     * in this stub, so they cannot be eaten as in the game.
     */
    public static final Item APPLE = register("apple", new Item.Properties());
    public static final Item BREAD = register("bread", new Item.Properties());
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", new Item.Properties());
    public static final Item COOKED_CHICKEN = register("cooked_chicken", new Item.Properties());
    public static final Item LEATHER = register("leather", new Item.Properties());
    public static final Item FEATHER = register("feather", new Item.Properties());
    public static final Item SOUL_SAND = register("soul_sand", new Item.Properties());
    /**
     * Carrots, potatoes, pumpkins, pumpkin and melon seeds and sugar cane are plain items here, so
     * they plant nothing. In the game, each is a block item of its crop or plant.
     */
    public static final Item CARROT = register("carrot", new Item.Properties());
    public static final Item POTATO = register("potato", new Item.Properties());
    public static final Item PUMPKIN_SEEDS = register("pumpkin_seeds", new Item.Properties());
    public static final Item PUMPKIN = register("pumpkin", new Item.Properties());
    public static final Item MELON_SEEDS = register("melon_seeds", new Item.Properties());
    public static final Item MELON_SLICE = register("melon_slice", new Item.Properties());
    public static final Item SUGAR_CANE = register("sugar_cane", new Item.Properties());
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item CAKE = registerBlock(Blocks.CAKE);

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }

    private static Item registerBlock(Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, BuiltInRegistries.BLOCK.getKey(block));
        return Registry.register(BuiltInRegistries.ITEM, key,
                new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix()));
    }

    private static Colored<Item> colored(String suffix) {
        List<Item> items = new ArrayList<>();
        for (String color : Colored.COLORS) {
            items.add(register(color + "_" + suffix, new Item.Properties()));
        }
        return new Colored<>(items);
    }

    /** One item per dye colour, in the dye colours' order. */
    public static final class Colored<T extends ItemLike> {
        static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink",
                "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

        private final List<T> values;

        Colored(List<T> values) {
            this.values = List.copyOf(values);
        }

        public T red() {
            return values.get(14);
        }

        public T green() {
            return values.get(13);
        }

        public List<T> asList() {
            return values;
        }
    }
}

/*
 * Describes every machine as a fixed enum constant that carries a serialized id, an all-faces flag
 * and an unmodifiable list of slot specs, each a position plus a Role. Most lists are written
 * inline with List.of, while reactorGrid generates the reactor's 54 slots. CODEC reads and writes
 * a kind by its id through getSerializedName. inventoryY and guiHeight give the per-kind screen
 * sizes, which differ only for the reactor.
 */
package com.obvifen.industrial;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.StringRepresentable;

/**
 * Every machine kind: its id, side rule and slot layout. The shared block
 * entity and menu code read this data instead of each machine defining it.
 *
 * <p>slots are data ({@link SlotSpec}): position and role of each slot.
 *
 * <p>{@code allDirections} = the same IO rule applies to all six faces
 * instead of the facing-dependent side rule.
 */
public enum MachineKind implements StringRepresentable {
    /**
     * Each SlotSpec is x, y and role; here a charge slot sits above a fuel slot in column x 56.
     */
    GENERATOR(  "generator",   false, List.of(
                new SlotSpec( 56, 17, Role.CHARGE), new SlotSpec( 56, 53, Role.FUEL))),
    /**
     * Storage kinds set allDirections true and share this charge-over-discharge layout.
     */
    BATBOX(     "batbox",      true,  List.of(
                new SlotSpec( 56, 17, Role.CHARGE), new SlotSpec( 56, 53, Role.DISCHARGE))),

    /**
     * The layout shared by several processing machines: input at 56,17, output at 116,35,
     * discharge at 56,53, and four upgrade slots stacked at x 152 from y 8 to 62 in steps of 18.
     */
    ELECTRIC_FURNACE("electric_furnace", false, List.of(
                new SlotSpec( 56, 17, Role.INPUT), new SlotSpec(116, 35, Role.OUTPUT),
                new SlotSpec( 56, 53, Role.DISCHARGE),
                new SlotSpec(152,  8, Role.UPGRADE), new SlotSpec(152, 26, Role.UPGRADE),
                new SlotSpec(152, 44, Role.UPGRADE), new SlotSpec(152, 62, Role.UPGRADE))),

    /// Macerator / extractor
    MACERATOR(     "macerator",     false, List.of(
                new SlotSpec( 56, 17, Role.INPUT), new SlotSpec(116, 35, Role.OUTPUT),
                new SlotSpec( 56, 53, Role.DISCHARGE),
                new SlotSpec(152,  8, Role.UPGRADE), new SlotSpec(152, 26, Role.UPGRADE),
                new SlotSpec(152, 44, Role.UPGRADE), new SlotSpec(152, 62, Role.UPGRADE))),
    /**
     * Same seven-slot list as the electric furnace.
     */
    EXTRACTOR(  "extractor",   false, List.of(
                new SlotSpec( 56, 17, Role.INPUT), new SlotSpec(116, 35, Role.OUTPUT),
                new SlotSpec( 56, 53, Role.DISCHARGE),
                new SlotSpec(152,  8, Role.UPGRADE), new SlotSpec(152, 26, Role.UPGRADE),
                new SlotSpec(152, 44, Role.UPGRADE), new SlotSpec(152, 62, Role.UPGRADE))),

    /// compressor: like macerator
    COMPRESSOR("compressor",     false, List.of(
                new SlotSpec( 56, 17, Role.INPUT), new SlotSpec(116, 35, Role.OUTPUT),
                new SlotSpec( 56, 53, Role.DISCHARGE),
                new SlotSpec(152,  8, Role.UPGRADE), new SlotSpec(152, 26, Role.UPGRADE),
                new SlotSpec(152, 44, Role.UPGRADE), new SlotSpec(152, 62, Role.UPGRADE))),

    /// geothermal generator: fluid input slot.
    GEOTHERMAL_GENERATOR("geothermal_generator", false, List.of(
                new SlotSpec( 56, 17, Role.FLUID_IN), new SlotSpec( 56, 53, Role.OUTPUT),
                new SlotSpec(116, 53, Role.CHARGE))),

    /// passive EU generators: a single charge slot.
    SOLAR_PANEL( "solar_panel",  false, List.of(new SlotSpec(80, 53, Role.CHARGE))),
    /**
     * Same single charge slot at 80,53 as the solar panel.
     */
    WIND_MILL(      "wind_mill",  false, List.of(new SlotSpec(80, 53, Role.CHARGE))),
    WATER_MILL(     "water_mill",  false, List.of(new SlotSpec(80, 53, Role.CHARGE))),

    /**
     * CESU, MFE and MFSU repeat the batbox layout and its all-faces rule.
     */
    CESU(       "cesu",        true,  List.of(
                new SlotSpec( 56, 17, Role.CHARGE), new SlotSpec( 56, 53, Role.DISCHARGE))),
    MFE(        "mfe",         true,  List.of(
                new SlotSpec( 56, 17, Role.CHARGE), new SlotSpec( 56, 53, Role.DISCHARGE))),
    MFSU(       "mfsu",        true,  List.of(
                new SlotSpec( 56, 17, Role.CHARGE), new SlotSpec( 56, 53, Role.DISCHARGE))),

    /**
     * The transformers act on all faces and list no slots.
     */
    LV_TRANSFORMER( "lv_transformer",  true, List.of()),
    MV_TRANSFORMER( "mv_transformer",  true, List.of()),
    HV_TRANSFORMER( "hv_transformer",  true, List.of()),

    /**
     * Eleven slots: three outputs in a column at x 116, a water input and a bucket output at x 30,
     * and the four upgrade slots.
     */
    ORE_WASHING_PLANT("ore_washing_plant", false, List.of(
            new SlotSpec( 56, 17, Role.INPUT), new SlotSpec( 56, 53, Role.DISCHARGE),
            new SlotSpec(116, 17, Role.OUTPUT),
            new SlotSpec(116, 35, Role.OUTPUT),
            new SlotSpec(116, 53, Role.OUTPUT),
            new SlotSpec( 30, 17, Role.WATER_IN),
            new SlotSpec( 30, 53, Role.BUCKET_OUT),
            new SlotSpec(152,  8, Role.UPGRADE), new SlotSpec(152, 26, Role.UPGRADE),
            new SlotSpec(152, 44, Role.UPGRADE), new SlotSpec(152, 62, Role.UPGRADE))),
    /**
     * Like the ore washing plant without the water and bucket slots, which leaves nine.
     */
    THERMAL_CENTRIFUGE("thermal_centrifuge", false, List.of(
                new SlotSpec( 56, 17, Role.INPUT), new SlotSpec( 56, 53, Role.DISCHARGE),
                new SlotSpec(116, 17, Role.OUTPUT),
                new SlotSpec(116, 35, Role.OUTPUT),
                new SlotSpec(116, 53, Role.OUTPUT),
                new SlotSpec(152,  8, Role.UPGRADE), new SlotSpec(152, 26, Role.UPGRADE),
                new SlotSpec(152, 44, Role.UPGRADE), new SlotSpec(152, 62, Role.UPGRADE))),
    /**
     * Uses the same seven-slot list as the electric furnace, as does the metal former.
     */
    RECYCLER(       "recycler",    false, List.of(
                new SlotSpec( 56, 17, Role.INPUT), new SlotSpec(116, 35, Role.OUTPUT),
                new SlotSpec( 56, 53, Role.DISCHARGE),
                new SlotSpec(152,  8, Role.UPGRADE), new SlotSpec(152, 26, Role.UPGRADE),
                new SlotSpec(152, 44, Role.UPGRADE), new SlotSpec(152, 62, Role.UPGRADE))),
    /**
     * Only two slots, both on row y 35, with no discharge or upgrade slot.
     */
    MASS_FABRICATOR("mass_fabricator", false, List.of(
                new SlotSpec( 56, 35, Role.INPUT), new SlotSpec(116, 35, Role.OUTPUT))),
    /// nuclear reactor: a 9x6 grid of reactor slots
    NUCLEAR_REACTOR("nuclear_reactor", false, reactorGrid()),
    METAL_FORMER(   "metal_former", false, List.of(
                new SlotSpec( 56, 17, Role.INPUT), new SlotSpec(116, 35, Role.OUTPUT),
                new SlotSpec( 56, 53, Role.DISCHARGE),
                new SlotSpec(152,  8, Role.UPGRADE), new SlotSpec(152, 26, Role.UPGRADE),
                new SlotSpec(152, 44, Role.UPGRADE), new SlotSpec(152, 62, Role.UPGRADE))),
    /**
     * Thirteen slots: tool, pipe and discharge in column x 56, a 3x3 output grid spanning x 98 to
     * 134 and y 17 to 53, and one upgrade slot at 152,62.
     */
    MINER(          "miner",      false, List.of(
                new SlotSpec( 56, 17, Role.TOOL), new SlotSpec( 56, 35, Role.PIPE),
                new SlotSpec( 56, 53, Role.DISCHARGE),
                new SlotSpec( 98, 17, Role.OUTPUT), new SlotSpec(116, 17, Role.OUTPUT),
                new SlotSpec(134, 17, Role.OUTPUT), new SlotSpec( 98, 35, Role.OUTPUT),
                new SlotSpec(116, 35, Role.OUTPUT), new SlotSpec(134, 35, Role.OUTPUT),
                new SlotSpec( 98, 53, Role.OUTPUT), new SlotSpec(116, 53, Role.OUTPUT),
                new SlotSpec(134, 53, Role.OUTPUT),
                new SlotSpec(152, 62, Role.UPGRADE))),
    /**
     * The miner's layout without the tool and pipe slots, giving eleven.
     */
    CROP_HARVESTER( "crop_harvester", false, List.of(
                new SlotSpec( 56, 53, Role.DISCHARGE),
                new SlotSpec( 98, 17, Role.OUTPUT), new SlotSpec(116, 17, Role.OUTPUT),
                new SlotSpec(134, 17, Role.OUTPUT), new SlotSpec( 98, 35, Role.OUTPUT),
                new SlotSpec(116, 35, Role.OUTPUT), new SlotSpec(134, 35, Role.OUTPUT),
                new SlotSpec( 98, 53, Role.OUTPUT), new SlotSpec(116, 53, Role.OUTPUT),
                new SlotSpec(134, 53, Role.OUTPUT),
                new SlotSpec(152, 62, Role.UPGRADE))),
    /**
     * The tesla coil, teleporter and quarry have no slots and keep the facing-dependent side rule.
     */
    TESLA_COIL(     "tesla_coil",  false, List.of()),
    TELEPORTER(     "teleporter", false, List.of()),
    QUARRY(     "quarry",      false, List.of()),
    /**
     * Both engines act on all faces and list no slots.
     */
    ELECTRIC_ENGINE("electric_engine",   true, List.of()),
    ADVANCED_ENGINE("advanced_engine",   true, List.of());

    /**
     * fromEnum matches the serialized name, so renaming an id means data saved under the old one
     * no longer decodes.
     */
    public static final Codec<MachineKind> CODEC = StringRepresentable.fromEnum(MachineKind::values);

    /**
     * Distinct for every constant, and it is what getSerializedName returns.
     */
    public final String id;
    public final boolean allDirections;
    /**
     * Holds the list passed in; each constant passes either a List.of list or reactorGrid's
     * List.copyOf, both unmodifiable.
     */
    public final List<SlotSpec> slots;

    private MachineKind(String id, boolean allDirections, List<SlotSpec> slots) {
        this.id = id;
        this.allDirections = allDirections;
        this.slots = slots;
    }

    /// Top of the player inventory and total GUI height; the reactor's slot
    /// grid needs a taller screen.
    public int inventoryY() {
        // The reactor's inventory starts 56 units lower, at 140 instead of 84, to clear its grid,
        // whose last row begins at y 108.
        return this == NUCLEAR_REACTOR ? 140 : 84;
    }

    public int guiHeight() {
        // Grows by the same 56 as inventoryY (166 + 56 = 222), so the space from the inventory top
        // to the bottom stays 82 for every kind.
        return this == NUCLEAR_REACTOR ? 222 : 166;
    }

    @Override
    public String getSerializedName() {
        // Returns id, so the codec and any StringRepresentable lookup use the same name.
        return id;
    }

    public enum Role {
        INPUT, OUTPUT, FUEL, CHARGE, DISCHARGE, FLUID_IN,
        /// slot for upgrade items.
        UPGRADE,
        /**
         * Within this enum, REACTOR appears only in reactorGrid's slots, and WATER_IN and
         * BUCKET_OUT only in the ore washing plant.
         */
        WATER_IN, BUCKET_OUT, REACTOR,
        /**
         * TOOL and PIPE appear only in the miner's list.
         */
        TOOL, PIPE
    }

    /**
     * x and y are stored as given, with no bounds check.
     */
    public record SlotSpec(int x, int y, Role role) {}

    private static List<SlotSpec> reactorGrid() {
        List<SlotSpec> out = new ArrayList<>();
        // Row by row, six rows of nine columns spaced 18 apart from x 8, y 18; row 5, column 8
        // gives x 8 + 144 = 152 and y 18 + 90 = 108, the last of 54 slots.
        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 9; col++)
                out.add(new SlotSpec(8 + col * 18, 18 + row * 18, Role.REACTOR));
        // Copied into an unmodifiable list to match the List.of lists of the other kinds.
        return List.copyOf(out);
    }
}

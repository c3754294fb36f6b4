// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Three block coordinates, each absolute or relative to the source ({@code ~} / {@code ~n}). */
public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    /** The parsed text: per axis, whether it is relative and the number given. */
    public record Coordinates(boolean[] relative, double[] values) {
        BlockPos resolve(Vec3 origin) {
            double[] base = origin == null ? new double[3] : new double[] {origin.x, origin.y, origin.z};
            int[] pos = new int[3];
            for (int i = 0; i < 3; i++) {
                pos[i] = (int) Math.floor(relative[i] ? base[i] + values[i] : values[i]);
            }
            return new BlockPos(pos[0], pos[1], pos[2]);
        }
    }

    private BlockPosArgument() {
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        // There is no loaded-chunk or build-height check here, unlike Minecraft's
        // getLoadedBlockPos, which throws for such positions.
        return context.getArgument(name, Coordinates.class).resolve(context.getSource().getPosition());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean[] relative = new boolean[3];
        double[] values = new double[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw reader.error("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            // Only ~ and absolute numbers parse here; Minecraft also accepts local ^ coordinates.
            if (reader.canRead() && reader.peek() == '~') {
                reader.skip();
                relative[i] = true;
                values[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else {
                values[i] = reader.readInt();
            }
        }
        return new Coordinates(relative, values);
    }
}

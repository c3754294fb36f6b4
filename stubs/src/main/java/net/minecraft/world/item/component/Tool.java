// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Mining rules: the first rule whose blocks hold the block decides speed and drops. */
public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock, boolean canDestroyBlocksInCreative) {
    public Tool {
        rules = List.copyOf(rules);
    }

    /**
     * The game's Tool also gives a mining speed: the speed of the first rule that holds the block
     * and has one, else defaultMiningSpeed. This stub only stores the speeds.
     */
    public boolean isCorrectForDrops(BlockState state) {
        Holder<Block> block = BuiltInRegistries.BLOCK.wrapAsHolder(state.getBlock());
        for (Rule rule : rules) {
            if (rule.correctForDrops().isPresent() && rule.blocks().contains(block)) {
                return rule.correctForDrops().get();
            }
        }
        return false;
    }

    public record Rule(HolderSet<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static Rule deniesDrops(HolderSet<Block> blocks) {
            return new Rule(blocks, Optional.empty(), Optional.of(false));
        }

        public static Rule minesAndDrops(HolderSet<Block> blocks, float speed) {
            return new Rule(blocks, Optional.of(speed), Optional.of(true));
        }
    }
}

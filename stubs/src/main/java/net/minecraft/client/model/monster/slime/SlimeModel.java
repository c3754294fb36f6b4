// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.model.monster.slime;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.SlimeRenderState;

public class SlimeModel extends EntityModel<SlimeRenderState> {
    public SlimeModel(ModelPart root) {
        super(root);
    }
}

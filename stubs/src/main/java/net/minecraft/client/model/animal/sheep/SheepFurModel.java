// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.model.animal.sheep;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.SheepRenderState;

public class SheepFurModel extends EntityModel<SheepRenderState> {
    public SheepFurModel(ModelPart root) {
        super(root);
    }
}

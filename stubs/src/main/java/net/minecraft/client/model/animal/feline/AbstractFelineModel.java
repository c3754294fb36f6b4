// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.model.animal.feline;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public abstract class AbstractFelineModel<S extends LivingEntityRenderState> extends EntityModel<S> {
    protected AbstractFelineModel(ModelPart root) {
        super(root);
    }
}

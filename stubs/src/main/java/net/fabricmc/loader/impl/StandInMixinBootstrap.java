// Stand-in of Fabric Loader for Obvifen's build: names the stand-in mixin service to sponge-mixin.
package net.fabricmc.loader.impl;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class StandInMixinBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "Obvifen stand-in loader"; }
    @Override public String getServiceClassName() { return StandInMixinService.class.getName(); }
    @Override public void bootstrap() { }
}

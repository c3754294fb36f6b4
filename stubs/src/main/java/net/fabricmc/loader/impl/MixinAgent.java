// Stand-in of Fabric Loader for Obvifen's build: a Java agent that applies the mods' mixin configs
// (listed in each fabric.mod.json on the class path) to classes as they load.
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static boolean applied;

    private MixinAgent() { }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (ModMetadata mod : ModMetadata.all()) {
            for (String config : mod.mixins()) Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null || name.startsWith("org/spongepowered/")) return null;
                String dotted = name.replace('/', '.');
                byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                return out == bytes ? null : out;
            }
        });
        applied = true;
    }

    /** Whether the agent ran in this JVM, so the loader can refuse to start the mod without its mixins. */
    public static boolean applied() {
        return applied;
    }
}

// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed");
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost");
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision");
    public static final Holder<MobEffect> LUCK = register("luck");
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling");
    public static final Holder<MobEffect> LEVITATION = register("levitation");
    public static final Holder<MobEffect> POISON = register("poison");
    public static final Holder<MobEffect> WITHER = register("wither");

    private static Holder<MobEffect> register(String name) {
        // Each effect here is a bare MobEffect with no category, colour or behaviour, unlike the
        // game's effects, which define these.
        MobEffect effect = Registry.register(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name),
                new MobEffect());
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
    }
}

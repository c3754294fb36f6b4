package com.obvifen.mixin;

import com.obvifen.Obvifen;
import com.obvifen.welcome.WelcomeModule;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Подменяет имя игрока в TAB, если модуль приветствий его задаёт.
 * Мягко: если мод или модуль не поднялся либо имя не задано — работает ванильная логика.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {

    /**
     * A missing mod or welcome module leaves vanilla behaviour untouched.
     */
    @Inject(method = "getTabListDisplayName", at = @At("HEAD"), cancellable = true)
    private void obvifenTabListName(CallbackInfoReturnable<Component> info) {
        Obvifen mod = Obvifen.get();
        if (mod == null) return;
        WelcomeModule welcome = mod.welcome();
        if (welcome == null) return;
        Component name = welcome.tabListName((ServerPlayer) (Object) this);
        // A null name from the module means the vanilla tab-list name is kept.
        if (name != null) info.setReturnValue(name);
    }
}

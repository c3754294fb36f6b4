/*
 * Hooks the start of PlayerList.broadcastSystemMessage and cancels join announcements when the
 * welcome config asks for it, leaving every other message untouched.
 */
package com.obvifen.mixin;

import com.obvifen.Obvifen;
import com.obvifen.config.ObvifenConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerList.class)
public abstract class PlayerListMixin {

    /**
     * Глушит ванильное сообщение о входе игрока (ключ "multiplayer.player.joined..."),
     * если модуль приветствий включён и так настроен.
     * Мягко: если мод не поднялся, ничего не делает.
     */
    @Inject(method = "broadcastSystemMessage(Lnet/minecraft/network/chat/Component;Z)V", at = @At("HEAD"), cancellable = true)
    private void obvifenDropJoinMessage(Component message, boolean overlay, CallbackInfo info) {
        Obvifen mod = Obvifen.get();
        // Returning before any config access leaves the broadcast unchanged while no mod instance
        // is available.
        if (mod == null) return;
        ObvifenConfig.Welcome welcome = mod.config().welcome;
        // All three flags must be true; any one of them being false lets the message through.
        if (!welcome.enabled || !welcome.join.enabled || !welcome.join.suppressVanillaJoinMessage) return;
        // Matched by prefix, so any translation key beginning with the join key, including one
        // with a suffix after it, is dropped; literal or other content types always pass.
        if (message.getContents() instanceof TranslatableContents contents
                && contents.getKey().startsWith("multiplayer.player.joined")) {
            info.cancel();
        }
    }
}

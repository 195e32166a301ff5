package dev.zalrario.bettertrades.mixin;

import dev.zalrario.bettertrades.client.TradeFavorites;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the right-clicked entity to TradeFavorites, so that the trade screen it opens keeps its
 * favorites under that merchant.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class MultiPlayerGameModeMixin {
    @Inject(method = "interact", at = @At("HEAD"), remap = false)
    private void bettertrades$interact(Player player, Entity entity, InteractionHand hand, CallbackInfo ci) {
        TradeFavorites.setCurrentMerchant(entity);
    }
}

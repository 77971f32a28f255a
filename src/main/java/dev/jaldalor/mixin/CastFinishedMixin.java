/*
 * Passes every client cast-finished event, with caster, spell id and cancelled flag, to
 * JaldaLor.onFinished once ClientSpellCastHelper has finished handling it.
 */
package dev.jaldalor.mixin;

import dev.jaldalor.JaldaLor;

import io.redspace.ironsspellbooks.player.ClientSpellCastHelper;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientSpellCastHelper.class, remap = false)
public class CastFinishedMixin {
    /**
     * TAIL injection runs after the original handler's body.
     */
    @Inject(method = "handleClientBoundOnCastFinished", at = @At("TAIL"))
    private static void autoSpell$finished(UUID caster, String spell, boolean cancelled, CallbackInfo ci) {
        JaldaLor.onFinished(caster, spell, cancelled);
    }
}

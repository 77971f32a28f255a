/*
 * Reports each client cast state update to JaldaLor.onStarted with only the spell id and duration,
 * dropping level, source and slot.
 */
package dev.jaldalor.mixin;

import dev.jaldalor.JaldaLor;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientMagicData.class, remap = false)
public class CastStateMixin {
    /**
     * TAIL injection means the client state is already set when the callback runs.
     */
    @Inject(method = "setClientCastState", at = @At("TAIL"))
    private static void autoSpell$started(String spell, int level, int duration, CastSource source, String slot, CallbackInfo ci) {
        JaldaLor.onStarted(spell, duration);
    }
}

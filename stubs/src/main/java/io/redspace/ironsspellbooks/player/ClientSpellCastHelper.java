// Stand-in for Iron's Spells' client cast handling.
package io.redspace.ironsspellbooks.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import standin.Loader;

public final class ClientSpellCastHelper {
    /** The server's word that a caster's cast ended; the local player's ends its cast state. */
    public static void handleClientBoundOnCastFinished(UUID castingEntityId, String spellId, boolean cancelled) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.getUUID().equals(castingEntityId)) ClientMagicData.resetClientCastState();
        Loader.tail(ClientSpellCastHelper.class, "handleClientBoundOnCastFinished", castingEntityId, spellId, cancelled);
    }

    private ClientSpellCastHelper() {
    }
}

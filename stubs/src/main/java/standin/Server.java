// The host's part, a stand-in for the game's server side of Iron's Spells: it takes quick casts from
// the cast wheel, charges mana, sets cooldowns, sends the cast start and, after the cast time, the
// finish. It shares the client's magic data, as both sides live in this one process.
package standin;

import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.compat.Curios;
import io.redspace.ironsspellbooks.network.casting.QuickCastPacket;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import io.redspace.ironsspellbooks.player.ClientSpellCastHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

public final class Server {
    private static AbstractSpell casting;
    private static int ticksLeft;

    public static void receive(Object packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (!(packet instanceof QuickCastPacket cast) || player == null) return;
        List<SpellSelectionManager.SelectionOption> wheel = new SpellSelectionManager(player).getAllSpells();
        if (cast.slot() < 0 || cast.slot() >= wheel.size()) {
            say("no spell at wheel index " + cast.slot());
            return;
        }
        SpellData data = wheel.get(cast.slot()).spellData;
        AbstractSpell spell = data.getSpell();
        int level = spell.getLevelFor(data.getLevel(), player);
        int cost = player.isCreative() ? 0 : spell.getManaCost(level);
        if (ClientMagicData.getCooldowns().isOnCooldown(spell)) {
            say(spell.getSpellId() + " is on cooldown");
            return;
        }
        if (ClientMagicData.getPlayerMana() < cost) {
            say("not enough mana for " + spell.getSpellId());
            return;
        }
        ClientMagicData.setMana(ClientMagicData.getPlayerMana() - cost);
        ClientMagicData.getCooldowns().addCooldown(spell.getSpellId(), spell.cooldownTicks);
        say("cast " + spell.getSpellId() + " level " + level + " from wheel index " + cast.slot() + ", mana left " + ClientMagicData.getPlayerMana());
        casting = spell;
        ticksLeft = Math.max(1, spell.castTicks);
        ClientMagicData.setClientCastState(spell.getSpellId(), level, spell.castTicks, CastSource.SPELLBOOK, Curios.SPELLBOOK_SLOT);
    }

    /** One server tick: cooldowns run down and a cast whose time is up finishes. */
    public static void tick() {
        ClientMagicData.getCooldowns().tick();
        if (casting != null && --ticksLeft <= 0) finish(false);
    }

    /** The player cancels the cast. */
    public static void cancel() {
        if (casting != null) finish(true);
    }

    private static void finish(boolean cancelled) {
        String id = casting.getSpellId();
        casting = null;
        say((cancelled ? "cancelled " : "finished ") + id);
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) ClientSpellCastHelper.handleClientBoundOnCastFinished(player.getUUID(), id, cancelled);
    }

    private static void say(String text) {
        System.out.println("[server] " + text);
    }

    private Server() {
    }
}

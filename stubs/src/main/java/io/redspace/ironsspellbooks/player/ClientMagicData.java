// Stand-in for Iron's Spells' client magic data: mana, cooldowns, recasts and the cast state.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.HashMap;
import java.util.Map;

import standin.Loader;

public final class ClientMagicData {
    private static final Cooldowns COOLDOWNS = new Cooldowns();
    private static final Recasts RECASTS = new Recasts();
    private static int mana;
    private static String castingSpell;

    public static boolean isCasting() {
        return castingSpell != null;
    }

    public static int getPlayerMana() {
        return mana;
    }

    public static void setMana(int mana) {
        ClientMagicData.mana = mana;
    }

    public static Cooldowns getCooldowns() {
        return COOLDOWNS;
    }

    public static Recasts getRecasts() {
        return RECASTS;
    }

    /** The server's word that a cast started; mixins injected at its end run then. */
    public static void setClientCastState(String spellId, int level, int duration, CastSource source, String castingEquipmentSlot) {
        castingSpell = spellId;
        Loader.tail(ClientMagicData.class, "setClientCastState", spellId, level, duration, source, castingEquipmentSlot);
    }

    public static void resetClientCastState() {
        castingSpell = null;
    }

    /** Ticks left per spell id. */
    public static final class Cooldowns {
        private final Map<String, Integer> left = new HashMap<>();

        public boolean isOnCooldown(AbstractSpell spell) {
            return left.containsKey(spell.getSpellId());
        }

        public void addCooldown(String spellId, int ticks) {
            if (ticks > 0) left.put(spellId, ticks);
        }

        public void tick() {
            left.replaceAll((id, ticks) -> ticks - 1);
            left.values().removeIf(ticks -> ticks <= 0);
        }
    }

    /** Recasts left of multi-cast spells; no spell of the stand-in server grants any. */
    public static final class Recasts {
        public boolean hasRecastForSpell(String spellId) {
            return false;
        }
    }

    private ClientMagicData() {
    }
}

// Stand-in for a spell of Iron's Spells: its id, cast type, mana cost by level, cast time and cooldown.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public abstract class AbstractSpell {
    private final String id;
    private final CastType castType;
    private final int manaPerLevel;
    public final int castTicks, cooldownTicks;

    protected AbstractSpell(String id, CastType castType, int manaPerLevel, int castTicks, int cooldownTicks) {
        this.id = id;
        this.castType = castType;
        this.manaPerLevel = manaPerLevel;
        this.castTicks = castTicks;
        this.cooldownTicks = cooldownTicks;
    }

    public String getSpellId() {
        return id;
    }

    public Component getDisplayName(LocalPlayer player) {
        return Component.literal(id);
    }

    public CastType getCastType() {
        return castType;
    }

    /** The level the player casts at; no gear raises it here. */
    public int getLevelFor(int level, LocalPlayer player) {
        return level;
    }

    public int getManaCost(int level) {
        // Cost here is level times one rate. Iron's Spells instead adds a base cost and charges
        // the per-level rate only for levels above the first.
        return manaPerLevel * level;
    }
}

// Stand-in for a spell book slot's content: the spell, its level and whether it is locked.
package io.redspace.ironsspellbooks.api.spells;

public class SpellData {
    public static final SpellData EMPTY = new SpellData(new AbstractSpell("none", CastType.NONE, 0, 0, 0) {}, 0, false);
    private final AbstractSpell spell;
    private final int level;
    private final boolean locked;

    public SpellData(AbstractSpell spell, int level, boolean locked) {
        this.spell = spell;
        this.level = level;
        this.locked = locked;
    }

    public AbstractSpell getSpell() {
        return spell;
    }

    public int getLevel() {
        return level;
    }

    public boolean isLocked() {
        return locked;
    }
}

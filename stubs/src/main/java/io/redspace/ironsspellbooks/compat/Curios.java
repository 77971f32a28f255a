// Stand-in for Iron's Spells' Curios names.
package io.redspace.ironsspellbooks.compat;

public final class Curios {
    public static final String SPELLBOOK_SLOT = "spellbook";

    private Curios() {
    }
}

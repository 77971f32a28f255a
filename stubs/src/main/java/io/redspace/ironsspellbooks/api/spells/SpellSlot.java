// Stand-in for a filled spell book slot and its index in the book.
package io.redspace.ironsspellbooks.api.spells;

public record SpellSlot(SpellData spellData, int index) {
}

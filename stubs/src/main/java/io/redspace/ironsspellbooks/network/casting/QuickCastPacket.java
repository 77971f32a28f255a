// Stand-in for Iron's Spells' quick-cast packet: the cast wheel index to cast.
package io.redspace.ironsspellbooks.network.casting;

public record QuickCastPacket(int slot) {
}

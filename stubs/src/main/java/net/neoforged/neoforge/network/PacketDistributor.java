// Stand-in for NeoForge's packet sending: packets to the server go to the host's server.
package net.neoforged.neoforge.network;

import standin.Server;

public final class PacketDistributor {
    public static void sendToServer(Object packet) {
        // Handled at once on the calling thread, whereas NeoForge sends the packet over the
        // connection for the server to handle later.
        Server.receive(packet);
    }

    private PacketDistributor() {
    }
}

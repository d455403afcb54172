// Stand-in for Fabric API: sends packets to one connection (nothing to send without networking)
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}

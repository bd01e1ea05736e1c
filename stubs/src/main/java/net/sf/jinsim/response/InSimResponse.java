/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.response;

import java.nio.charset.StandardCharsets;

import net.sf.jinsim.PacketType;

/**
 * A packet received from LFS, decoded.
 */
public abstract class InSimResponse {
    private final PacketType packetType;

    protected InSimResponse(PacketType packetType) {
        this.packetType = packetType;
    }

    public PacketType getPacketType() {
        return packetType;
    }

    /**
     * Reads a zero-padded text field of at most length bytes.
     */
    public static String text(byte[] packet, int at, int length) {
        int end = at;
        while (end < Math.min(at + length, packet.length) && packet[end] != 0)
            end++;
        return new String(packet, at, end - at, StandardCharsets.ISO_8859_1);
    }
}

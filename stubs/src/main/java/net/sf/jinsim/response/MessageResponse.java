/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.response;

import net.sf.jinsim.PacketType;

/**
 * MSO: a message; getMessage gives the typed text, from TextStart on.
 */
public class MessageResponse extends InSimResponse {
    private final byte connectionId;
    private final String message;

    public MessageResponse(byte[] packet) {
        super(PacketType.MESSAGE_OUT);
        connectionId = packet[4];
        int textStart = packet[7] & 0xFF;
        message = text(packet, 8 + textStart, 128 - textStart);
    }

    public byte getConnectionId() {
        return connectionId;
    }

    public String getMessage() {
        return message;
    }
}

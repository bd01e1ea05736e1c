/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.response;

import net.sf.jinsim.PacketType;

/**
 * CNL: a connection left.
 */
public class ConnectionLeaveResponse extends InSimResponse {
    private final byte id;

    public ConnectionLeaveResponse(byte[] packet) {
        super(PacketType.CONNECTION_LEFT);
        id = packet[3];
    }

    public byte getId() {
        return id;
    }
}

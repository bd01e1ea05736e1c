/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.request;

/**
 * MTC: a message shown to one connection.
 */
public class MessageToConnectionRequest extends InSimRequest {
    private byte connectionId;
    private String message = "";

    public void setConnectionId(byte connectionId) {
        this.connectionId = connectionId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public byte[] assemble() {
        byte[] packet = packet(72, 14, 0);
        packet[4] = connectionId;
        text(packet, 8, 64, message);
        return packet;
    }
}

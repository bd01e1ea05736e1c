/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.request;

/**
 * MST: a message or a /command, as if typed at the host.
 */
public class MessageRequest extends InSimRequest {
    private String message = "";

    public void setMessage(String message) {
        this.message = message;
    }

    public byte[] assemble() {
        byte[] packet = packet(68, 13, 0);
        text(packet, 4, 64, message);
        return packet;
    }
}

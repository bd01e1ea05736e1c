/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.response;

import net.sf.jinsim.PacketType;

/**
 * BTT: what a connection typed into a TypeIn button.
 */
public class ButtonTypeResponse extends InSimResponse {
    private final byte connectionId;
    private final byte clickId;
    private final String text;

    public ButtonTypeResponse(byte[] packet) {
        super(PacketType.BUTTON_TYPED);
        connectionId = packet[3];
        clickId = packet[4];
        text = text(packet, 8, 96);
    }

    public byte getConnectionId() {
        return connectionId;
    }

    public byte getClickId() {
        return clickId;
    }

    public String getText() {
        return text;
    }
}

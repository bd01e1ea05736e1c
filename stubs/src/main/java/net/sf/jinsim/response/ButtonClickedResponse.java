/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.response;

import net.sf.jinsim.PacketType;

/**
 * BTC: a connection clicked a button.
 */
public class ButtonClickedResponse extends InSimResponse {
    private final byte connectionId;
    private final byte clickId;
    private final boolean rightClick;

    public ButtonClickedResponse(byte[] packet) {
        super(PacketType.BUTTON_CLICKED);
        connectionId = packet[3];
        clickId = packet[4];
        rightClick = (packet[6] & 2) != 0;
    }

    public byte getConnectionId() {
        return connectionId;
    }

    public byte getClickId() {
        return clickId;
    }

    public boolean isRightClick() {
        return rightClick;
    }
}

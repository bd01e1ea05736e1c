/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.request;

/**
 * BFN: deletes one button, or clears all of them, for one connection.
 */
public class ButtonFunctionRequest extends InSimRequest {
    private ButtonSubtype subtype = ButtonSubtype.DELETE_BUTTON;
    private byte connectionId;
    private byte clickId;

    public void setSubtype(ButtonSubtype subtype) {
        this.subtype = subtype;
    }

    public void setConnectionId(byte connectionId) {
        this.connectionId = connectionId;
    }

    public void setClickId(byte clickId) {
        this.clickId = clickId;
    }

    public byte[] assemble() {
        byte[] packet = packet(8, 42, 0);
        packet[3] = (byte) subtype.ordinal();
        packet[4] = connectionId;
        packet[5] = clickId;
        return packet;
    }
}

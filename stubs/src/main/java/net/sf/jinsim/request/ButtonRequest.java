/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.request;

import java.nio.charset.StandardCharsets;

/**
 * BTN: shows a button to one connection, or changes the text of one already shown.
 */
public class ButtonRequest extends InSimRequest {
    private byte requestInfo;
    private byte connectionId;
    private byte clickId;
    private int buttonStyle;
    private byte typeIn;
    private byte left;
    private byte top;
    private byte width;
    private byte height;
    private String text = "";

    public void setRequestInfo(byte requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setConnectionId(byte connectionId) {
        this.connectionId = connectionId;
    }

    public void setClickId(byte clickId) {
        this.clickId = clickId;
    }

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setTypeIn(byte typeIn) {
        this.typeIn = typeIn;
    }

    public void setLeft(byte left) {
        this.left = left;
    }

    public void setTop(byte top) {
        this.top = top;
    }

    public void setWidth(byte width) {
        this.width = width;
    }

    public void setHeight(byte height) {
        this.height = height;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The text takes at most 239 bytes and a closing zero, padded to a multiple of 4.
     */
    public byte[] assemble() {
        int length = Math.min(text.getBytes(StandardCharsets.ISO_8859_1).length, 239);
        byte[] packet = packet(12 + (length + 4) / 4 * 4, 45, requestInfo);
        packet[3] = connectionId;
        packet[4] = clickId;
        packet[6] = (byte) buttonStyle;
        packet[7] = typeIn;
        packet[8] = left;
        packet[9] = top;
        packet[10] = width;
        packet[11] = height;
        text(packet, 12, length + 1, text);
        return packet;
    }
}

/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.request;

import java.nio.charset.StandardCharsets;

/**
 * A packet a program sends; assemble gives its bytes as InSim lays them out.
 */
public abstract class InSimRequest {
    public abstract byte[] assemble();

    public static byte[] packet(int size, int type, int requestInfo) {
        byte[] packet = new byte[size];
        packet[0] = (byte) size;
        packet[1] = (byte) type;
        packet[2] = (byte) requestInfo;
        return packet;
    }

    public static void word(byte[] packet, int at, int value) {
        packet[at] = (byte) value;
        packet[at + 1] = (byte) (value >> 8);
    }

    /**
     * Writes text into a zero-padded field of length bytes, keeping at least one zero at its end.
     */
    public static void text(byte[] packet, int at, int length, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(bytes, 0, packet, at, Math.min(bytes.length, length - 1));
    }
}

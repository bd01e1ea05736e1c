/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.request;

import net.sf.jinsim.Tiny;

/**
 * TINY: a keep-alive (ReqI 0) or a request, whose ReqI must not be 0.
 */
public class TinyRequest extends InSimRequest {
    private final Tiny tiny;

    public TinyRequest(Tiny tiny) {
        this.tiny = tiny;
    }

    public byte[] assemble() {
        byte[] packet = packet(4, 3, tiny == Tiny.NONE ? 0 : 1);
        packet[3] = tiny.subtype;
        return packet;
    }
}

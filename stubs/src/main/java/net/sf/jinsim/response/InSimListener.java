/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.response;

/**
 * Told of every packet that a SimpleClient decodes.
 */
public interface InSimListener {
    public void packetReceived(InSimResponse response);
}

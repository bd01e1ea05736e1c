/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim;

/**
 * The packets that LFS sends and the programs handle: MSO, NCN, CNL, BTC and BTT.
 */
public enum PacketType {
    MESSAGE_OUT, NEW_CONNECTION, CONNECTION_LEFT, BUTTON_CLICKED, BUTTON_TYPED
}

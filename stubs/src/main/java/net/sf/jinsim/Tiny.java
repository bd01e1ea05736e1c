/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim;

/**
 * TINY subtypes: a keep-alive, and the requests for every connection and every player.
 */
public enum Tiny {
    NONE(0), ALL_CONNECTIONS(13), ALL_PLAYERS(14);

    public final byte subtype;

    Tiny(int subtype) {
        this.subtype = (byte) subtype;
    }
}

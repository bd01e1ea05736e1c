/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.response;

import net.sf.jinsim.PacketType;

/**
 * NCN: a connection joined, or one already there when asked for all.
 */
public class NewConnectionResponse extends InSimResponse {
    private final byte id;
    private final String username;
    private final String playerName;
    private final boolean admin;

    public NewConnectionResponse(byte[] packet) {
        super(PacketType.NEW_CONNECTION);
        id = packet[3];
        username = text(packet, 4, 24);
        playerName = text(packet, 28, 24);
        admin = packet[52] != 0;
    }

    public byte getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPlayerName() {
        return playerName;
    }

    public boolean isAdmin() {
        return admin;
    }
}

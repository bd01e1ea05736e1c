/*
 * Receives InSim packets from one host and routes them. The chat commands $next and $trackerAdmin
 * open the tracker or admin screen for the sender, new and leaving connections are added to or
 * removed from the host, and button clicks and typed text go to the sender's current screen
 * through LFSNextRace. Every handler looks the connection up on this listener's host, so
 * connection ids are resolved per host.
 */
package it.starblue.LFS.LFSNextRace;

import net.sf.jinsim.PacketType;
import net.sf.jinsim.response.ButtonClickedResponse;
import net.sf.jinsim.response.ButtonTypeResponse;
import net.sf.jinsim.response.ConnectionLeaveResponse;
import net.sf.jinsim.response.InSimListener;
import net.sf.jinsim.response.InSimResponse;
import net.sf.jinsim.response.MessageResponse;
import net.sf.jinsim.response.NewConnectionResponse;

import org.apache.log4j.Logger;

public class LFSNextRaceListener implements InSimListener {
    static Logger log = Logger.getLogger("it.starblue.LFS.LFSNextRace.LFSNextRaceListener");

    private Host host;

    public LFSNextRaceListener(Host host) {
	this.host = host;
    }

    /**
     * Each type test is independent, and a packet has one type, so it matches at most one branch.
     * Any exception, such as a failed cast, is logged here so it does not propagate to the caller
     * that delivered the packet.
     */
    public void packetReceived(final InSimResponse packetData) {
	try {
	    if (packetData.getPacketType().equals(PacketType.MESSAGE_OUT)) {
		MessageResponse response = (MessageResponse) packetData;
		String message = response.getMessage();
		if (message.equals("$next")) {
		    log.debug(host + " $next has been invoked by ConnId: " + response.getConnectionId());
		    // If the lookup gives null, displayInfo does nothing.
		    LFSNextRace.displayInfo(host.getConnection(response.getConnectionId()));
		} else if (message.equals("$trackerAdmin")) {
		    log.debug(host + " $trackerAdmin has been invoked by ConnId: " + response.getConnectionId());
		    LFSNextRace.displayAdminPanel(host.getConnection(response.getConnectionId()));
		}
		// Logs every chat message, including the two commands above.
		log.debug(host + " received this msg (" + message + ") by ConnId: " + response.getConnectionId());
	    }
	    if (packetData.getPacketType().equals(PacketType.NEW_CONNECTION)) {
		NewConnectionResponse response = (NewConnectionResponse) packetData;
		this.host.addConnection(new Connection(this.host, response.getId(), response.isAdmin(),
			response.getUsername()));
	    }
	    if (packetData.getPacketType().equals(PacketType.CONNECTION_LEFT)) {
		ConnectionLeaveResponse response = (ConnectionLeaveResponse) packetData;
		this.host.removeConnection(response.getId());
	    }
	    if (packetData.getPacketType().equals(PacketType.BUTTON_CLICKED)) {
		ButtonClickedResponse response = (ButtonClickedResponse) packetData;
		LFSNextRace.clickButton(this.host.getConnection(response.getConnectionId()), response.getClickId(),
			response.isRightClick());
	    }
	    if (packetData.getPacketType().equals(PacketType.BUTTON_TYPED)) {
		ButtonTypeResponse response = (ButtonTypeResponse) packetData;
		LFSNextRace.updateTexts(this.host.getConnection(response.getConnectionId()), response.getClickId(),
			response.getText());
	    }
	} catch (Exception e) {
	    log.error("Something went wrong while processing a packet inside Online Tracker.", e);
	}
    }
}

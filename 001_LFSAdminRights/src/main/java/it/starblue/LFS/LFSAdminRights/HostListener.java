/*
 * Receives every InSim packet for one Host and dispatches it by packet type. Chat messages go to
 * the admin panel or to command execution. Button clicks and typed text go to the sender's current
 * screen. Connection joins and leaves update the host's connection map. Any exception while
 * handling a packet is logged and not rethrown.
 */
package it.starblue.LFS.LFSAdminRights;

import net.sf.jinsim.PacketType;
import net.sf.jinsim.response.ButtonClickedResponse;
import net.sf.jinsim.response.ButtonTypeResponse;
import net.sf.jinsim.response.ConnectionLeaveResponse;
import net.sf.jinsim.response.InSimListener;
import net.sf.jinsim.response.InSimResponse;
import net.sf.jinsim.response.MessageResponse;
import net.sf.jinsim.response.NewConnectionResponse;

import org.apache.log4j.Logger;

public class HostListener implements InSimListener {
    private static Logger log = Logger.getLogger("it.starblue.LFS.LFSAdminRights.HostListener");
	private Host host;

	public HostListener(Host host) {
		this.host = host;
	}

	@Override
	public void packetReceived(InSimResponse isr) {
		log.debug("Received packet:"+isr.getPacketType());

		try {
			
			//
			// MESSAGE OUT
			//
			if (isr.getPacketType().equals(PacketType.MESSAGE_OUT)) {
				MessageResponse msgResponse = (MessageResponse) isr;
				String msg = msgResponse.getMessage();
				
				// Checked before the generic prefix test and ignoring case, so with prefix '$' the
				// message "$AdminGui" opens the panel and is never passed to execute.
				if (msg.equalsIgnoreCase(host.getPrefix()+"adminGUI")) {
					log.debug(host + " Admin GUI invoked by ConnId: "+msgResponse.getConnectionId());
					host.displayAdminPanel(msgResponse.getConnectionId());
				} else if(msg.startsWith(host.getPrefix()+"")) {
					log.debug(host + " received special message by ConnId: "+msgResponse.getConnectionId());
					host.execute(msgResponse);
				}
				log.debug(host + " received this msg ("+msg+") by ConnId: "+msgResponse.getConnectionId());
			}

			//
			// BUTTON CLICKED
			//
			if (isr.getPacketType().equals(PacketType.BUTTON_CLICKED)) {
				ButtonClickedResponse clickResponse = (ButtonClickedResponse) isr;
				host.clickButton(host.getConnection(clickResponse.getConnectionId()), clickResponse.getClickId(), clickResponse.isRightClick());
			}
			
			//
			// BUTTON TYPED
			//
			if (isr.getPacketType().equals(PacketType.BUTTON_TYPED)) {
				ButtonTypeResponse typeResponse = (ButtonTypeResponse) isr;
				host.updateTexts(host.getConnection(typeResponse.getConnectionId()), typeResponse.getClickId(), typeResponse.getText());
			}
			
			
			//
			// Connection Joins...
			//
			if (isr.getPacketType().equals(PacketType.NEW_CONNECTION)) {
				NewConnectionResponse ncResponse = (NewConnectionResponse) isr;
				// Stores the admin flag the server reports for the connection; displayAdminPanel
				// uses only this flag to decide who may open the panel.
				host.addConnection(new Connection(host, ncResponse.getId(), ncResponse.isAdmin(), ncResponse.getUsername(), ncResponse.getPlayerName()));
				log.debug("New Connection");
			}
			
			//
			// Connection Leaves
			//
			if (isr.getPacketType().equals(PacketType.CONNECTION_LEFT)) {
				ConnectionLeaveResponse leaveResponse = (ConnectionLeaveResponse) isr;
				host.removeConnection(leaveResponse.getId());
				log.debug("Connection left");
			}
			
		} catch (Exception e) {
			log.error("Something went wrong while processing a packet inside Online Tracker.", e);
		}
	}
}

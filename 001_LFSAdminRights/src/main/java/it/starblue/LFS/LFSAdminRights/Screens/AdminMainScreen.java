/*
 * Menu for one connection that draws four buttons through the host and turns a click into the next
 * screen. Each of the three panel buttons builds a new panel with the same connection id and host.
 * The close button clears all buttons for that connection and returns null. Any other id returns
 * this screen.
 */
package it.starblue.LFS.LFSAdminRights.Screens;

import it.starblue.LFS.LFSAdminRights.Host;

public class AdminMainScreen implements Screen {

	/**
	 * Fixed ids, distinct from one another, that processClicks compares against the id of the
	 * clicked button.
	 */
	private byte CLOSEBUTTON = 1;
	private byte COMMANDLISTBUTTON = 2;
	private byte ADMINRIGHTSBUTTON = 3;
	private byte LASTCOMMANDSBUTTON = 13;
	
	private Host host;
	private byte connectionId;
	
	public AdminMainScreen(byte connectionId, Host host) {
		this.connectionId = connectionId;
		this.host = host;
	}
	
	@Override
	public Screen processClicks(byte id, boolean isRightClick) {
		if(id==COMMANDLISTBUTTON) {
			return(new CommandListPanel(connectionId, host));
		} else if(id==ADMINRIGHTSBUTTON) {
			return(new AdminRightsPanel(connectionId, host));
		} else if(id==LASTCOMMANDSBUTTON) {
			return(new LastCommandsPanel(connectionId, host));
		} else if(id==CLOSEBUTTON) {
			host.clearAllButtons(connectionId);
			return(null);
		}
		return(this);
	}
	
	@Override
	public void updateTexts(byte buttonId, String text) {
		//nothing to handle here
	}

	@Override
	public void display() {
		host.createButton("Command List", 10, 40, 35, 35, COMMANDLISTBUTTON, 41, connectionId);
		host.createButton("Admin Rights", 10, 40, 35, 45, ADMINRIGHTSBUTTON, 41, connectionId);
		host.createButton("Last Commands", 10, 40, 35, 55, LASTCOMMANDSBUTTON, 41, connectionId);
		host.createButton("^2Close", 10, 40, 35, 65, CLOSEBUTTON, 41, connectionId);
	}

}

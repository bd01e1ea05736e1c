/*
 * Paged grid that shows, for every admin, each known command as a button whose label differs by
 * whether that admin is authorized for it, with controls to add or delete admins. Each call to
 * display rebuilds the id-to-admin and id-to-authorization maps from the current admin and command
 * maps. processClicks therefore resolves dynamic ids against the most recent display. Text typed
 * for a new admin arrives through updateTexts and is held until the add button is clicked. Paging
 * changes page and redraws.
 */
package it.starblue.LFS.LFSAdminRights.Screens;

import it.starblue.LFS.LFSAdminRights.Admin;
import it.starblue.LFS.LFSAdminRights.Host;
import it.starblue.LFS.LFSAdminRights.LFSAdminRights;

import java.io.IOException;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class AdminRightsPanel implements Screen {
	private static Logger log = Logger.getLogger(AdminRightsPanel.class);
	
	private byte PREVBUTTON = 4;
	private byte NEXTBUTTON = 5;
	private byte BACKTOMAIN = 6;
	private byte CLOSEBUTTON = 7;
	private byte NEWADMINBUTTON = 11;
	private byte ADDADMINBUTTON = 12;

	private Host host;
	private byte connectionId;
	
	private int page = 1;
	private String newAdmin = "";
	/**
	 * Maps each command button from the last display to the admin and command it stands for, so a
	 * click can toggle that pair.
	 */
	private HashMap<Byte, Authorization> authorizationMap = new HashMap<Byte, Authorization>();
	/**
	 * Maps each delete button from the last display to the admin name it removes.
	 */
	private HashMap<Byte, String> delMap = new HashMap<Byte, String>();
	
	public AdminRightsPanel(byte connectionId, Host host) {
		this.host = host;
		this.connectionId = connectionId;
	}

	@Override
	public void display() {
		// Dynamic ids start at 40, above the fixed control ids 4 to 12 declared here.
		int buttonId = 40;
		host.createButton("Admin Rights", 10, 40, 5, 30, buttonId++, 33, connectionId);

		// Cleared before redrawing so ids that are not drawn again no longer resolve to old
		// entries.
		authorizationMap.clear();
		delMap.clear();
		HashMap commandsMap = LFSAdminRights.getCommandsMap();
		SortedSet commandNames = new TreeSet(commandsMap.keySet());

		int screenHeight = 120;
		// Each admin row is tall enough for its commands laid out four per line at 10 units a
		// line, with at least one line; for 6 commands ceil(6/4)=2 gives height 20.
		int height = (int)Math.max(Math.ceil((double)commandsMap.size() / 4), 1) * 10;
		// With height 20, floor(120/20) gives 6 admins per page; with no commands the height is 10
		// and 12 admins fit.
		int adminsPerPage = (int)Math.floor((double)screenHeight / height);
		
		HashMap adminMap = LFSAdminRights.getAdminMap();
		SortedSet adminNames = new TreeSet(adminMap.keySet());
		int itemNumber = 1;
		for(Object object: adminNames) {
			String adminName = (String)object;
			// Only admins whose 1-based position in sorted order falls on this page are drawn,
			// e.g. positions 7 to 12 on page 2 at 6 per page; co is then the 0-based row within
			// the page.
			if(itemNumber>(page-1)*adminsPerPage && itemNumber<=page*adminsPerPage) {
				int co = itemNumber - (page-1)*adminsPerPage - 1;

				host.createButton("^1Del", 10, 10, 5, 40+co*height, buttonId++, 40, connectionId);
				// createButton was passed buttonId++, so buttonId-1 is the id just used.
				delMap.put((byte)(buttonId-1), adminName);

				host.createButton("^7"+adminName, 10, 30, 15, 40+co*height, buttonId++, 32, connectionId);
				int p = 0;
				for(Object object2: commandNames) {
					String command = (String)object2;
					if(((Admin)adminMap.get(adminName)).isAuthorizedFor(command)) {
						// Command p goes to column p%4 and line p/4 of the row, so p=5 lands at x
						// 45+15=60, one line (10) below the row top.
						host.createButton("^2"+command, 10, 15, 45+(p%4)*15, 40+co*height+(int)Math.floor((double)p/4)*10, buttonId++, 24, connectionId);
						authorizationMap.put((byte)(buttonId-1), new Authorization(adminName, command));
					} else {
						host.createButton(command, 10, 15, 45+(p%4)*15, 40+co*height+(int)Math.floor((double)p/4)*10, buttonId++, 40, connectionId);
						authorizationMap.put((byte)(buttonId-1), new Authorization(adminName, command));
					}
					p++;
				}
			}
			itemNumber++;
		}
		
		host.createButton("^2Add", 10, 15, 45, 30, ADDADMINBUTTON, 40, connectionId);
		// Shows the pending name if one was typed, otherwise a placeholder prompt.
		if(newAdmin.length()>0) {
			host.createTextButton(30, newAdmin, 10, 45, 60, 30, NEWADMINBUTTON, 40, connectionId);
		} else {
			host.createTextButton(30, "<New Admin Username>", 10, 45, 60, 30, NEWADMINBUTTON, 40, connectionId);
		}
		
		int firstPage = 1;
		// Pages needed for all admins, e.g. 13 admins at 6 per page gives ceil(2.17)=3; Prev and
		// Next change label form at the first and last page.
		int lastPage = (int)Math.ceil(adminMap.size()/(double)adminsPerPage);
		
		if(page>firstPage) {
			host.createButton("^7Prev", 10, 25, 30, 160, PREVBUTTON, 41, connectionId);
		} else {
			host.createButton("Prev", 10, 25, 30, 160, PREVBUTTON, 32, connectionId);
		}

		if(page<lastPage) {
			host.createButton("^7Next", 10, 25, 55, 160, NEXTBUTTON, 41, connectionId);
		} else {
			host.createButton("Next", 10, 25, 55, 160, NEXTBUTTON, 32, connectionId);
		}
			
		host.createButton("^7Back to Main", 10, 25, 5, 160, BACKTOMAIN, 41, connectionId);
		host.createButton("^2Close", 10, 25, 80, 160, CLOSEBUTTON, 41, connectionId);
	}


	@Override
	public Screen processClicks(byte buttonId, boolean isRightClick) {
		if(buttonId==ADDADMINBUTTON) {
			//newAdmin already set through updateTexts
			if(newAdmin.length()>0) {
				try {
					LFSAdminRights.addAdmin(newAdmin);
					newAdmin = "";
				} catch(IOException e) {
					log.error("Failed to add new Admin!", e);
				}
			}
			display();
			return(this);
		} else if(buttonId==BACKTOMAIN) {
			return(new AdminMainScreen(connectionId, host));
		} else if(buttonId==CLOSEBUTTON) {
			host.clearAllButtons(connectionId);
			return(null);
		} else if(buttonId==NEXTBUTTON) {
			page++;
			display();
			return(this);
		} else if(buttonId==PREVBUTTON) {
			page--;
			display();
			return(this);
		} else if(delMap.containsKey(buttonId)) {
			String adminName = delMap.get(buttonId);
			try {
				LFSAdminRights.removeAdmin(adminName);
			} catch(IOException e) {
				log.error("Failed to remove Admin!", e);
			}
			return(this);
		} else if(authorizationMap.containsKey(buttonId)) {
			Authorization authorization = authorizationMap.get(buttonId);
			try {
				LFSAdminRights.toggleAuthorization(authorization.getUsername(), authorization.getCommand());
			} catch(IOException e) {
				log.error("Failed to grant/revoke Authorization!", e);
			}
			return(this);
		}
		return(this);
	}
	
	
	public void updateTexts(byte buttonId, String text) {
		if(buttonId==NEWADMINBUTTON) {
			// Blank input is ignored, so empty text does not overwrite a pending name; the stored
			// value is trimmed.
			if(text.trim().length()>0) {
				newAdmin = text.trim();
				display();
			}
		}
	}
}

/*
 * Paged view of the host's logged commands, newest first, six per page. Each display sorts the
 * host's vector by date, newest first. For each entry on the page it then draws the UTC timestamp,
 * the username and the prefixed command on one line, and the effect with its parameters on a
 * second line. processClicks handles only paging, the return to the main screen and close. Typed
 * text is ignored.
 */
package it.starblue.LFS.LFSAdminRights.Screens;

import it.starblue.LFS.LFSAdminRights.Host;
import it.starblue.LFS.LFSAdminRights.LoggedCommand;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LastCommandsPanel implements Screen {
	private static Logger log = Logger.getLogger(LastCommandsPanel.class);
	
	private byte PREVBUTTON = 4;
	private byte NEXTBUTTON = 5;
	private byte BACKTOMAIN = 6;
	private byte CLOSEBUTTON = 7;

	private Host host;
	private byte connectionId;
	
	private int page = 1;
	private String newAdmin = "";
	
	public LastCommandsPanel(byte connectionId, Host host) {
		this.host = host;
		this.connectionId = connectionId;
	}

	@Override
	public void display() {
		int buttonId = 40;
		host.createButton("Last Used Commands", 10, 110, 5, 30, buttonId++, 33, connectionId);

		Vector loggedCommands = host.getLoggedCommands();
		
		// The formatter is set to UTC, so the shown times do not depend on the JVM's default time
		// zone.
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm.ss");
		TimeZone tz = TimeZone.getTimeZone("UTC");
		sdf.setTimeZone(tz);
		
		Collections.sort(loggedCommands, new Comparator() {
	         public int compare(Object o1, Object o2) {
	        	 LoggedCommand loggedCommand1 = (LoggedCommand)o1;
	        	 LoggedCommand loggedCommand2 = (LoggedCommand)o2;
	        	 // Negating compareTo puts the latest date first.
	        	 return -loggedCommand1.getDate().compareTo(loggedCommand2.getDate());
	         }
	    });
		
		int itemNumber = 1;
		for(Object object: loggedCommands) {
			LoggedCommand command = (LoggedCommand)object;
			if(itemNumber>(page-1)*6 && itemNumber<=page*6) {
				// Each entry takes two lines of 10 units, so row co starts at 40+co*20; item 8 on
				// page 2 gives co 1, y 60, and its effect line at 70.
				int co = itemNumber - (page-1)*6 - 1;

				host.createButton("^7"+sdf.format(command.getDate()), 10, 40, 5, 40+co*20, buttonId++, 40, connectionId);
				host.createButton(command.getUsername(), 10, 35, 45, 40+co*20, buttonId++, 40, connectionId);
				host.createButton("^3"+host.getPrefix()+"^7"+command.getCommand(), 10, 35, 80, 40+co*20, buttonId++, 40, connectionId);
				host.createButton("^3"+command.getEffect()+command.getParameters(), 10, 110, 5, 40+co*20+10, buttonId++, 40, connectionId);
			}
			itemNumber++;
		}
		
		int firstPage = 1;
		// Six entries per page, so 14 entries give ceil(2.33)=3 pages.
		int lastPage = (int)Math.ceil(loggedCommands.size()/(double)6);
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
		if(buttonId==BACKTOMAIN) {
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
		}
		return(this);
	}
	
	
	public void updateTexts(byte buttonId, String text) {
	}
}

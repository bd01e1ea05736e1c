/*
 * Paged list, ten per page, of the registered commands in sorted name order. Each row has a delete
 * button, the name shown after the host prefix, and a text field holding the command's stored
 * value, followed by fields and a button to add a new command. display rebuilds the id-to-command
 * maps for delete and edit on every call. processClicks and updateTexts resolve dynamic ids
 * against those maps. The new command and effect texts are held until the add button is clicked,
 * while edits to an existing command are saved as soon as text arrives.
 */
package it.starblue.LFS.LFSAdminRights.Screens;

import it.starblue.LFS.LFSAdminRights.Host;
import it.starblue.LFS.LFSAdminRights.LFSAdminRights;

import java.io.IOException;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class CommandListPanel implements Screen {
	private static Logger log = Logger.getLogger(CommandListPanel.class);
		
	private byte PREVBUTTON = 4;
	private byte NEXTBUTTON = 5;
	private byte BACKTOMAIN = 6;
	private byte CLOSEBUTTON = 7;
	private byte NEWCOMMANDBUTTON = 8;
	private byte NEWEFFECTBUTTON = 9;
	private byte ADDBUTTON = 10;

	private Host host;
	private byte connectionId;
	
	private int page = 1;
	private String newCommand = "";
	private String newEffect = "";
	/**
	 * Maps each delete button from the last display to the command it removes.
	 */
	private HashMap<Byte, String> delMap = new HashMap<Byte, String>();
	/**
	 * Maps each text field from the last display to the command whose value it edits.
	 */
	private HashMap<Byte, String> editMap = new HashMap<Byte, String>();
	
	public CommandListPanel(byte connectionId, Host host) {
		this.host = host;
		this.connectionId = connectionId;
	}

	@Override
	public void display() {
		// Dynamic ids start at 40, above the fixed control ids 4 to 10 declared here.
		int buttonId = 40;
		
		host.createButton("Command List", 10, 80, 15, 30, buttonId++, 33, connectionId);

		delMap.clear();
		editMap.clear();
		HashMap commandsMap = LFSAdminRights.getCommandsMap();
		SortedSet commandNames = new TreeSet(commandsMap.keySet());
		
		int itemNumber = 1;
		for(Object object: commandNames) {
			String commandName = (String)object;
			if(itemNumber>(page-1)*10 && itemNumber<=page*10) {
				// Here co is 1-based, so the first row of a page sits at y 40; item 11 on page 2
				// gives co 1.
				int co = itemNumber - (page-1)*10;

				host.createButton("^1Del", 10, 15, 15, 30+co*10, buttonId++, 40, connectionId);
				delMap.put((byte)(buttonId-1), commandName);
				
				host.createButton("^3"+host.getPrefix()+"^7"+commandName, 10, 30, 30, 30+co*10, buttonId++, 32, connectionId);
				// The field starts with the value stored for this command in the commands map.
				host.createTextButton(30, (String)commandsMap.get(commandName), 10, 35, 60, 30+co*10, buttonId++, 40, connectionId);
				editMap.put((byte)(buttonId-1), commandName);
			}
			itemNumber++;
		}
		
		host.createButton("^2Add", 10, 15, 15, 140, ADDBUTTON, 40, connectionId);
		if(newCommand.length()>0) {
			host.createTextButton(30, "^3"+host.getPrefix()+"^7"+newCommand, 10, 35, 30, 140, NEWCOMMANDBUTTON, 40, connectionId);
		} else {
			host.createTextButton(30, "^3"+host.getPrefix()+"^7"+"<New Command>", 10, 35, 30, 140, NEWCOMMANDBUTTON, 40, connectionId);
		}
		if(newEffect.length()>0) {
			host.createTextButton(30, newEffect, 10, 30, 65, 140, NEWEFFECTBUTTON, 40, connectionId);
		} else {
			host.createTextButton(30, "<Effect>", 10, 30, 65, 140, NEWEFFECTBUTTON, 40, connectionId);
		}

		int firstPage = 1;
		// Ten items per page, so 23 commands give ceil(2.3)=3 pages; with no commands lastPage is
		// 0 and Next takes its unprefixed form.
		int lastPage = (int)Math.ceil(commandsMap.size()/(double)10);
		if(page>firstPage) {
			host.createButton("^7Prev", 10, 40, 15, 150, PREVBUTTON, 41, connectionId);
		} else {
			host.createButton("Prev", 10, 40, 15, 150, PREVBUTTON, 32, connectionId);
		}

		if(page<lastPage) {
			host.createButton("^7Next", 10, 40, 55, 150, NEXTBUTTON, 41, connectionId);
		} else {
			host.createButton("Next", 10, 40, 55, 150, NEXTBUTTON, 32, connectionId);
		}
		
		host.createButton("^7Back to Main", 10, 40, 15, 160, BACKTOMAIN, 41, connectionId);
		
		host.createButton("^2Close", 10, 40, 55, 160, CLOSEBUTTON, 41, connectionId);
	}


	@Override
	public Screen processClicks(byte buttonId, boolean isRightClick) {
		if(buttonId==ADDBUTTON) {
			//newCommand and newEffect already set through updateTexts
			if(newCommand.length()>0 && newEffect.length()>0) {
				try {
					LFSAdminRights.addCommand(newCommand, newEffect);
					newCommand = "";
					newEffect = "";
				} catch(IOException e) {
					log.error("Failed to add new Command!", e);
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
			String commandName = delMap.get(buttonId);
			try {
				LFSAdminRights.removeCommand(commandName);
			} catch(IOException e) {
				log.error("Failed to remove Command!", e);
			}
			return(this);
		}
		return(this);
	}
	
	public void updateTexts(byte buttonId, String text) {
		if(buttonId==NEWCOMMANDBUTTON) {
			if(text.trim().length()>0) {
				newCommand = text.trim();
				display();
			}
		} else if(buttonId==NEWEFFECTBUTTON) {
			if(text.trim().length()>0) {
				newEffect = text.trim();
				display();
			}
		} else if(editMap.containsKey(buttonId)) {
			if(text.trim().length()>0) {
				String commandName = editMap.get(buttonId);
				try {
					LFSAdminRights.updateCommand(commandName, text.trim());
				} catch(IOException e) {
					log.error("Failed to update Command!", e);
				}
				display();
			}
		}
	}
}

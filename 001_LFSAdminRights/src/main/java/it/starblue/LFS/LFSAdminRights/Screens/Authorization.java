package it.starblue.LFS.LFSAdminRights.Screens;

/**
 * One right shown on the Admin Rights panel: a click on its button toggles command for username.
 */
public class Authorization {
	private String username;
	private String command;
	
	public Authorization(String username, String command) {
		this.username = username;
		this.command = command;
	}

	public String getUsername() {
		return username;
	}

	public String getCommand() {
		return command;
	}
}

/*
 * Read-only record of one executed chat command, as built in Host.execute: when it ran, who ran
 * it, the command name, its translated effect and the raw parameter text, including its leading
 * space.
 */
package it.starblue.LFS.LFSAdminRights;

import java.util.Date;

public class LoggedCommand {
	private String username;
	private String command;
	private String effect;
	private String parameters;
	private Date date;
	
	public LoggedCommand(Date date, String username, String command, String effect, String parameters) {
		this.date = date;
		this.username = username;
		this.command = command;
		this.effect = effect;
		this.parameters = parameters;
	}
	
	public String getUsername() {
		return username;
	}
	public String getCommand() {
		return command;
	}
	public String getEffect() {
		return effect;
	}
	public String getParameters() {
		return parameters;
	}
	public Date getDate() {
		return date;
	}
}

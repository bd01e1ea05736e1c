/*
 * Holds one admin's username and the command names they may run; isAuthorizedFor matches names
 * exactly, including case.
 */
package it.starblue.LFS.LFSAdminRights;

import java.util.Collection;
import java.util.Vector;

public class Admin {
	private String username;
	private Vector<String> authorizedCommands = new Vector<String>();
	
	public Admin(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
	
	public boolean isAuthorizedFor(String command) {
		return authorizedCommands.contains(command);
	}
	
	public void addAuthorizationFor(String command) {
		authorizedCommands.add(command);
	}
	
	public void removeAuthorizationFor(String command) {
		authorizedCommands.remove(command);
	}

	public Collection<String> getAuthorizations() {
		// Returns a shallow copy, so callers can loop over it while authorizations change.
		return (Vector<String>)authorizedCommands.clone();
	}

}

/*
 * Tracks one game connection: its id, username, admin flag and the button screen it is being
 * shown. Setting a screen clears that connection's buttons on the host and then displays the new
 * screen. It also starts a background thread that clears the buttons and drops the screen once no
 * action has been recorded for displayTimeout milliseconds.
 */
package it.starblue.LFS.LFSAdminRights;

import it.starblue.LFS.LFSAdminRights.Screens.Screen;

public class Connection {
	private byte connId;
	private String username = "";
	private String playerName = "";
	private boolean isAdmin;
	private Host host;
	
	public Host getHost() {
		return host;
	}

	private Screen currentScreen;
	private Thread cleaner;
	private long lastAction = 0;
	/**
	 * Idle time before the screen is cleared, in milliseconds; the default is one minute.
	 */
	private int displayTimeout = 1000 * 60;

	private void initCleaner() {
		cleaner = new Thread() {
			@Override
			public void run() {
				try {
					long now = System.currentTimeMillis();
					// Loops instead of sleeping once because setActive can move lastAction while
					// the thread sleeps. With a 60000 ms timeout, a display at 0 and an action at
					// 20000 mean that on waking at 60000 it sleeps 20000 more.
					while(now < (lastAction + displayTimeout)) {
						sleep((lastAction + displayTimeout) - now);
						now = System.currentTimeMillis();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				host.clearAllButtons(connId);
				currentScreen = null;
			}
		};
		
		cleaner.start();
	}
	
	public byte getConnId() {
		return connId;
	}

	public void setConnId(byte connId) {
		this.connId = connId;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public Screen getCurrentScreen() {
		return currentScreen;
	}

	public void setCurrentScreen(Screen screen) {
		setActive();
		
		this.currentScreen = screen;
		host.clearAllButtons(connId);
		if(currentScreen != null) {
			currentScreen.display();
			// At most one cleaner is started at a time: a new one starts only when none exists or
			// the last one has finished.
			if(cleaner == null) {
				initCleaner();
			} else if(!cleaner.isAlive()){
				initCleaner();
			}
		}
		
	}
	
	public void setActive() {
		lastAction = System.currentTimeMillis();
	}

	public void setDisplayTimeout(int displayTimeout) {
		this.displayTimeout = displayTimeout;
	}
	
	public String toString() {
		return "{"+connId+" "+username+"}";
	}
	
	public Connection(Host host, byte connId, boolean isAdmin, String username, String playerName) {
		this.host = host;
		this.connId = connId;
		this.isAdmin = isAdmin;
		this.username = username;
		this.playerName = playerName;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
}

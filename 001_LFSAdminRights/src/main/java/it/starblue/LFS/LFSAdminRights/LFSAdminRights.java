/*
 * Entry point and shared rights store. main reads the prefix from adminRights.cfg, then the
 * command translations, the admins and the hosts, and then pings every host once a minute forever.
 * The command map links a chat command name to the text sent to the server. The admin map links a
 * lowercase username to its Admin. The static methods read and change both maps under the class
 * lock and rewrite commands.txt or admins.txt after each change.
 */
package it.starblue.LFS.LFSAdminRights;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LFSAdminRights {
	private static Logger log = Logger.getLogger("it.starblue.LFS.LFSAdminRights.LFSAdminRights");
	private static Properties properties = new Properties();
	private static HashMap<String, Admin> adminList = new HashMap<String, Admin>();
	private static HashMap<String, String> commandList = new HashMap<String, String>();
	private static char prefix = '$';
	
	public static void main(String[] args) throws IOException, InterruptedException {
		loadConfig();
		// Commands must be loaded before admins, since loadAdmins drops any listed command that is
		// not already in commandList.
		commandList = loadCommands();
		adminList = loadAdmins();
		// Hosts come last because each Host connects in its constructor and may start checking
		// rights at once.
		ArrayList<Host> hostList = loadHosts();
		while(true) {
			Thread.sleep(1000 * 60);
			for(Host host : hostList) {
				host.testConnection();
			}
		}
	}
	
	private static void loadConfig() throws FileNotFoundException, IOException {
		FileInputStream config = new FileInputStream("adminRights.cfg");
		properties.load(config);
		config.close();
		
		String tempPrefix = properties.getProperty("prefix");
		if(tempPrefix != null && tempPrefix.length() > 0) {
			// Only the first character of the value is used, so "!!" gives '!'; a missing or empty
			// value keeps '$'.
			prefix = tempPrefix.toCharArray()[0];
		}
	}

	private static ArrayList<Host> loadHosts() throws IOException {
		FileReader fR = new FileReader("hosts.txt");
		BufferedReader bR = new BufferedReader(fR);
		String line = bR.readLine();
		ArrayList<Host> result = new ArrayList<Host>();
		
		// Reading stops at end of file or at the first blank line, so any lines after a blank one
		// are ignored; admins.txt and commands.txt follow the same rule.
		while (line != null  && !line.trim().equals("")) {
			String[] data = line.split(";");
			// Lines without exactly three semicolon-separated fields are skipped silently, while a
			// non-numeric port ends the program.
			if(data.length == 3) {
				try {
					String hostname = data[0];
					int port = Integer.parseInt(data[1]);
					String password = data[2];
					result.add(new Host(hostname, port, password, prefix));
				} catch (NumberFormatException e) {
					// the password field is left out of the log
					log.fatal("Failed to parse port number from the following host line:\n"+data[0]+";"+data[1]);
					bR.close();
					System.exit(-1);
				}
			}
			
			line = bR.readLine();
		}
		
		bR.close();
		
		return result;
	}

	private static HashMap<String, Admin> loadAdmins() throws IOException {
		FileReader fR = new FileReader("admins.txt");
		BufferedReader bR = new BufferedReader(fR);
		String line = bR.readLine();
		HashMap<String, Admin> result = new HashMap<String, Admin>();
		
		while (line != null  && !line.trim().equals("")) {
			
			String[] data = line.split(";");
			// Each line is a username followed by allowed command names, all separated by
			// semicolons. The name is stored in lowercase so checkRights matches it whatever case
			// the game reports.
			if(data.length>0) {
				String username = data[0];
				Admin admin = new Admin(username.toLowerCase());
				for(int i=1; i<data.length; i++) {
					if(commandList.get(data[i]) != null) {
						admin.addAuthorizationFor(data[i]);
					}
				}
				result.put(admin.getUsername().toLowerCase(), admin);
			}
			line = bR.readLine();
		}
	
		bR.close();
		
		return result;
	}
	
	private static HashMap<String, String> loadCommands() throws IOException {
		FileReader fR = new FileReader("commands.txt");
		BufferedReader bR = new BufferedReader(fR);
		String line = bR.readLine();
		HashMap<String, String> result = new HashMap<String, String>();
		
		while (line != null  && !line.trim().equals("")) {
			
			String[] data = line.split(";");
			// Needs exactly one semicolon, so a translation containing ';' splits into three
			// fields and its line is skipped.
			if(data.length == 2) {
				result.put(data[0], data[1]);
			}
			
			line = bR.readLine();
		}
	
		bR.close();
		
		return result;
	}
	
	public synchronized static boolean checkRights(String username, String command) {
		Admin currentAdmin = adminList.get(username.toLowerCase());
		if(currentAdmin != null) {
			return currentAdmin.isAuthorizedFor(command);
		}
		
		return false;
	}

	public synchronized static String getTranslation(String command) {
		return commandList.get(command);
	}
	
	public synchronized static HashMap<String, String> getCommandsMap() {
		return (HashMap<String, String>)commandList.clone();
	}
	
	public synchronized static void addCommand(String command, String translation) throws IOException {
		commandList.put(command, translation);
		saveCommandList();
	}

	/**
	 * Strips the command from every admin and saves admins.txt before removing the command itself
	 * and saving commands.txt.
	 */
	public synchronized static void removeCommand(String command) throws IOException {
		for(Admin admin : adminList.values()) {
			admin.removeAuthorizationFor(command);
		}
		saveAdminList();
		
		commandList.remove(command);
		saveCommandList();
	}

	private synchronized static void saveAdminList() throws IOException {
		// Rewrites admins.txt from the in-memory map in the format loadAdmins reads, one admin per
		// line, in hash map order.
		BufferedWriter bW = new BufferedWriter(new FileWriter("admins.txt"));
		
		for(Admin admin : adminList.values()) {
			bW.write(admin.getUsername());
			for(String command : admin.getAuthorizations()) {
				bW.write(";"+command);
			}
			bW.write("\n");
		}
		
		bW.close();
	}
	
	private synchronized static void saveCommandList() throws IOException {
		BufferedWriter bW = new BufferedWriter(new FileWriter("commands.txt"));
		
		for(String command : commandList.keySet()) {
			bW.write(command+";"+commandList.get(command)+"\n");
		}
		
		bW.close();
	}

	/**
	 * addCommand overwrites an existing translation, so updating and adding behave the same.
	 */
	public synchronized static void updateCommand(String command,
			String translation) throws IOException {
		addCommand(command, translation);
	}

	public synchronized static void addAdmin(String username) throws IOException {
		Admin admin = new Admin(username.toLowerCase());
		adminList.put(admin.getUsername().toLowerCase(), admin);
		saveAdminList();		
	}

	public static synchronized void removeAdmin(String username) throws IOException {
		adminList.remove(username);
		saveAdminList();
	}
	
	public synchronized static HashMap<String, Admin> getAdminMap() {
		return (HashMap<String, Admin>)adminList.clone();
	}

	public static synchronized void toggleAuthorization(String username, String command) throws IOException {
		// Keys are lowercase. An admin that another panel removed meanwhile is left alone.
		Admin admin = adminList.get(username);
		if(admin == null) {
			return;
		}
		if(admin.isAuthorizedFor(command)) {
			admin.removeAuthorizationFor(command);
		} else {
			admin.addAuthorizationFor(command);
		}
		saveAdminList();
	}
}

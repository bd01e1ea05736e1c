/*
 * Wraps one InSim link to a game server. It connects in its constructor, asks for the current
 * connections and players, and turns plain calls into InSim requests for buttons and chat
 * messages. It keeps the Connection objects by id, which the registered HostListener adds and
 * removes. It routes clicks and typed text to each connection's current screen. Prefixed chat
 * commands are checked against the admin rights, translated, logged in a bounded history and sent
 * on as a server message. Send failures are logged, not thrown.
 */
package it.starblue.LFS.LFSAdminRights;

import it.starblue.LFS.LFSAdminRights.Screens.AdminMainScreen;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import net.sf.jinsim.SimpleClient;
import net.sf.jinsim.TCPChannel;
import net.sf.jinsim.Tiny;
import net.sf.jinsim.request.ButtonFunctionRequest;
import net.sf.jinsim.request.ButtonRequest;
import net.sf.jinsim.request.ButtonSubtype;
import net.sf.jinsim.request.MessageRequest;
import net.sf.jinsim.request.MessageToConnectionRequest;
import net.sf.jinsim.request.TinyRequest;
import net.sf.jinsim.response.MessageResponse;

import org.apache.log4j.Logger;

public class Host {
	private static Logger log = Logger.getLogger("it.starblue.LFS.LFSEnduroTracker.Host");
	private String hostname = "";
	private int port = 0;
	private String password = "";
	private char prefix;
	private SimpleClient jinsimClient = new SimpleClient();
	/**
	 * Set to false after a failed connect or ping; testConnection then reconnects instead of
	 * pinging.
	 */
	private boolean initalized = false;
	private int req = 1;
	private HashMap<Byte, Connection> connections = new HashMap<Byte,Connection>();
	private Vector<LoggedCommand> loggedCommands =  new Vector<LoggedCommand>();
	
	public Host(String hostname, int port, String password, char prefix) {
		this.hostname = hostname;
		this.password = password;
		this.port = port;
		this.prefix = prefix;
		
		initializeInsimConnection();
	}
	
	/**
	 * Builds a fresh client on every call. The listener is registered before connecting, and the
	 * two list requests are sent afterwards, so their replies reach HostListener, which fills the
	 * connection map.
	 */
	private void initializeInsimConnection() {
		try {
			jinsimClient = new SimpleClient();
			TCPChannel channel = new TCPChannel(hostname, port);
			jinsimClient.addListener(new HostListener(this)); 
			jinsimClient.connect(channel, password, "AdmRts", (short) 0, 0, 0, prefix);
			log.info(this+" connection initialized.");
			requestAllConnections();
			requestAllPlayers();
			initalized = true;
		} catch (IOException e) {
			log.error(this + " Can't connect to LFS server!", e);
			initalized = false;
		}
	}
	
	private void requestAllConnections() {
		TinyRequest request = new TinyRequest(Tiny.ALL_CONNECTIONS);
		try {
			jinsimClient.send(request);
		} catch (IOException e) {
			log.error(this + " Failed to request all connections!", e);
		}
	}
	
	private void requestAllPlayers() {
		TinyRequest request = new TinyRequest(Tiny.ALL_PLAYERS);
		try {
			jinsimClient.send(request);
		} catch (IOException e) {
			log.error(this + " Failed to request all players!", e);
		}
	}
	
	/**
	 * Meant to be called periodically. It sends an empty Tiny request as a ping, and a failed
	 * send, or an earlier failed connect, leads to a full reconnect.
	 */
	public void testConnection() {
		if(initalized) {
			try {
				log.debug(this + " Checking connection...");
				jinsimClient.send(new TinyRequest(Tiny.NONE));
			} catch (IOException e) {
				log.error(this + " Test connection failed, re-inizializing Insim now", e);
				initalized = false;
				initializeInsimConnection();
			}
		} else {
			initializeInsimConnection();
		}
	}
	
	public synchronized void addConnection(Connection connection) {
		connections.put(connection.getConnId(), connection);
	}
	
	public synchronized void removeConnection(byte connectionId) {
		connections.remove(connectionId);
	}
	
	public Connection getConnection(byte connectionId) {
		return connections.get(connectionId);
	}

	public String toString() {
		return "["+hostname+":"+port+"]";
	}
	
	public void clearAllButtons(byte connectionId) {
		ButtonFunctionRequest bfrequest = new ButtonFunctionRequest();
		bfrequest.setSubtype(ButtonSubtype.CLEAR);
		bfrequest.setConnectionId(connectionId);
		try {
			jinsimClient.send(bfrequest);
		} catch (IOException e) {
			log.error(this + " Failed to clear all buttons!", e);
		}
	}
	
	public void createTextButton(int typeIn, String text, int height, int width, int left, int top, int clickId, int buttonStyle, byte connectionId) {
		ButtonRequest buttonRequest = new ButtonRequest();
		// The request info byte is (req % 256) + 1, so with req at 1 it is 2. Clicks are routed by
		// clickId, not by this value.
		buttonRequest.setRequestInfo((byte) ((req % 256) + 1));
		buttonRequest.setConnectionId(connectionId);
		buttonRequest.setText(text);
		// Sizes and positions are narrowed to byte, keeping only the low eight bits, so 200 keeps
		// its unsigned bit pattern but 300 becomes 44.
		buttonRequest.setHeight((byte)height);
		buttonRequest.setWidth((byte)width);
		buttonRequest.setLeft((byte)left);
		buttonRequest.setTop((byte)top);
		buttonRequest.setClickId((byte)clickId);
		buttonRequest.setTypeIn((byte)typeIn);
		buttonRequest.setButtonStyle(buttonStyle);
		try {
			jinsimClient.send(buttonRequest);
		} catch (IOException e) {
			log.error(this + " Failed to create Text button!", e);
		}
	}

	public void createButton(String text, int height, int width, int left, int top, int clickId, int buttonStyle, byte connectionId) {
		// Passes zero as the type-in length, the InSim value for a button without text entry.
		createTextButton(0, text, height, width, left, top, clickId, buttonStyle, connectionId);
	}
	
	/**
	 * Compares usernames ignoring case, so every connection logged in as that user gets the
	 * message.
	 */
	public void warnUsername(String username, String message) {
		for(Connection connection : connections.values()) {
			if(connection.getUsername().equalsIgnoreCase(username)) {
				sendMessageToConnection(connection.getConnId(), message);
			}
		}
	}
	
	public void sendMessageToConnection(byte connectionId, String message) {
		MessageToConnectionRequest msgRequest = new MessageToConnectionRequest();
		msgRequest.setConnectionId(connectionId);
		msgRequest.setMessage(message);
		try {
			jinsimClient.send(msgRequest);
		} catch (IOException e) {
			log.error(this + " Failed to create Send Message to Connection!", e);
		}
	}

	/**
	 * Non-admin connections get nothing. The new screen replaces any current one, whose buttons
	 * are cleared first.
	 */
	public void displayAdminPanel(byte connectionId) {
		Connection connection = getConnection(connectionId);
		if(connection.isAdmin()) {
			connection.setCurrentScreen(new AdminMainScreen(connection.getConnId(), this));
		}
	}

	public void clickButton(Connection connection, byte clickId, boolean isRightClick) {
		if(connection.getCurrentScreen() != null) {
			// The screen decides what follows. processClicks returns the next screen to show, and
			// null clears the buttons without showing a new one.
			connection.setCurrentScreen(connection.getCurrentScreen().processClicks(clickId, isRightClick));
		}
	}

	public void updateTexts(Connection connection, byte clickId, String text) {
		if(connection.getCurrentScreen() != null) {
			connection.getCurrentScreen().updateTexts(clickId, text);
		}
	}

	public void sendMessage(String message) {
		MessageRequest msgRequest = new MessageRequest();
		msgRequest.setMessage(message);
		try {
			jinsimClient.send(msgRequest);
		} catch (IOException e) {
			log.error(this + " Failed to Send Message!", e);
		}
	}
	
	/**
	 * Splits the text after the prefix into command and parameters. With "$kick bob" the command
	 * is "kick" and param is " bob". The leading space is kept, so exec+param reads "/kick bob" if
	 * kick translates to "/kick".
	 */
	public void execute(MessageResponse msgResponse) {
		String username = getConnection(msgResponse.getConnectionId()).getUsername();
		String msg = msgResponse.getMessage();
		String command = "";
		String param = "";
		if(msg.indexOf(" ") != -1) {
			command = msg.substring(1, msg.indexOf(" "));
			param = msg.substring(msg.indexOf(" "));
		} else {
			command = msg.substring(1);
		}
		log.info(username+" is trying to execute "+getPrefix()+command+param);
		// Users missing from the admin list, and commands they don't hold, fail here; a refusal is
		// only logged, nothing is said to the user.
		if(LFSAdminRights.checkRights(username, command)) {
			log.info(username+" is authorized for "+getPrefix()+command);
			String exec = LFSAdminRights.getTranslation(command);
			logCommand(new LoggedCommand(new Date(), username, command, exec, param));
			sendMessage(exec+param);
		} else {
			log.info(username+" is NOT authorized for "+getPrefix()+command);
		}
	}

	private synchronized void logCommand(LoggedCommand loggedCommand) {
		// Keeps at most 100 entries. Once 100 are stored the oldest is dropped before adding, so
		// the 101st command evicts the first.
		if(loggedCommands.size() > 99) {
			loggedCommands.removeElementAt(0);
		}
		loggedCommands.add(loggedCommand);
	}

	/**
	 * Copies under the same lock as logCommand, so readers get a consistent snapshot.
	 */
	public synchronized Vector<LoggedCommand> getLoggedCommands() {
		return (Vector<LoggedCommand>)loggedCommands.clone();
	}
	
	public char getPrefix() {
		return prefix;
	}
}

/*
 * Base for the in-game button screens of one connection: subclasses implement display and
 * processClicks, and build their frame from the create helpers here. Each helper sends a pair of
 * buttons through connection.getHost(): a labelled one at a fixed id, and an empty one at id + 1
 * with the same size and position. The fixed ids keep the frame's buttons apart: Events 1-2, Close
 * 3-4, Next 5-6, Prev 7-8, status 40-41, title 50-51 and subtitle 52-53. The status text lives in
 * output, which createOutputButton draws. showOutput changes both the field and the drawn button,
 * while setOutput only stores the text until the next display redraws the status bar.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;

import org.apache.log4j.Logger;

public abstract class AbstractScreen implements Screen {
	
	static Logger log = Logger.getLogger("it.starblue.LFS.LFSNextRace.Screens.AbstractScreen");

	
	protected static final int MINBUTTONID = 50;
	/**
	 * Not final, so DRIVERBUTTONTOP below takes whatever value this has when the class is
	 * initialised: 3 + 12 + 12 = 27.
	 */
	protected static int TOPSTART = 3;
		
	protected final static int FIRSTITLEHEIGHT = 12;
	
	protected final static int SECONDTITLEHEIGHT = 12;
	
	protected final static String programVersion = "^7Starblue Tracker v1.0 Control Panel";
	
	
	protected static final int MAXDRIVERS = 32;
	
	protected static final int DRIVERBUTTONHEIGHT = 10;

	protected static final int DRIVERBUTTONTOP = TOPSTART + FIRSTITLEHEIGHT + SECONDTITLEHEIGHT;
	
	protected final static int STATUSBARHEIGHT = 12;
	
	/**
	 * List rows start here. At 5 ids per row and 16 rows, the last id is 70 + 75 + 4 = 149; the
	 * players' event list takes 6 a row, up to 70 + 90 + 5 = 165.
	 */
	protected static final int BASELISTID = 70;
	
	
	
	protected static final int STATUSBARID = 40;
	
	protected static final int EVENTMENU = 1;
	
	protected static final int CLOSEBUTTON = 3;
	
	protected static final int NEXTBUTTON = 5;
	
	protected static final int PREVBUTTON = 7;
	
	
	protected Connection connection;
	private String output = "Have a good day";
	
	/**
	 * Logs through connection before storing it, so a null connection throws here.
	 */
	public AbstractScreen(Connection connection) {
		log.debug(connection.getHost() + " creating new Screen "+this.getClass()+" for "+ connection);
		this.connection = connection;
	}
	
	public abstract Screen processClicks(byte clickId, boolean isRightclick);
	
	public abstract void display();
	
	protected void createTitleButton(String title) {
		connection.getHost().createButton(title, FIRSTITLEHEIGHT, 20 * 5, 50, TOPSTART, MINBUTTONID, 32,getConnectionId());
		connection.getHost().createButton("", FIRSTITLEHEIGHT, 20 * 5, 50, TOPSTART, MINBUTTONID + 1, 32,getConnectionId());
	}
	
	protected void createSubTitleButton(String subtitle) {
		connection.getHost().createButton(subtitle, SECONDTITLEHEIGHT, 20 * 6, 40, TOPSTART + FIRSTITLEHEIGHT, MINBUTTONID + 2, 32,getConnectionId());
		connection.getHost().createButton("", SECONDTITLEHEIGHT, 20 * 6, 40, TOPSTART + FIRSTITLEHEIGHT, MINBUTTONID + 3, 32,getConnectionId());
	}
	
	protected void createOutputButton() {
		// The status bar and the Close/Events row both sit at DRIVERBUTTONTOP + 160, which is 187
		// with the default constants.
		connection.getHost().createButton("^2" + output, STATUSBARHEIGHT, 20 * 4, 80, DRIVERBUTTONTOP + 160, STATUSBARID, 32, getConnectionId());
		connection.getHost().createButton("", STATUSBARHEIGHT, 20 * 4, 80, DRIVERBUTTONTOP + 160, STATUSBARID + 1, 32, getConnectionId());
	}
	
	protected void createEventMenuAndCloseButton() {
		connection.getHost().createButton("^1Close", 12, 20 * 1, 40, DRIVERBUTTONTOP + 160, CLOSEBUTTON, 40 , getConnectionId());
		connection.getHost().createButton("", 12, 20 * 1, 40, DRIVERBUTTONTOP + 160, CLOSEBUTTON + 1, 32, getConnectionId());
		connection.getHost().createButton("^3Events", 12, 20 * 1, 60, DRIVERBUTTONTOP + 160, EVENTMENU, 40, getConnectionId());
		connection.getHost().createButton("", 12, 20 * 1, 60, DRIVERBUTTONTOP + 160, EVENTMENU + 1, 32, getConnectionId());
	}
	
	protected void createNextButton() {
		connection.getHost().createButton("^3Next", 10, 15, 160, 177, NEXTBUTTON, 40, getConnectionId());
		connection.getHost().createButton("", 10, 15, 160, 177, NEXTBUTTON + 1, 32, getConnectionId());
	}
	
	protected void createPrevButton() {
		connection.getHost().createButton("^3Prev", 10, 15, 160, 167, PREVBUTTON, 40, getConnectionId());
		connection.getHost().createButton("", 10, 15, 160, 167, PREVBUTTON + 1, 32, getConnectionId());
	}
	
	protected void testButtons() {
		for (int x = 0; x < 150; x++) {
			// Lays ids 0 to 149 out in columns of 40, each 5 apart: x = 41 goes to 41 / 40 * 5 = 5
			// and 41 % 40 * 5 = 5.
			connection.getHost().createButton(x+"", 5, 5, x / 40 * 5, x % 40 * 5, x, x, getConnectionId());
		}
	}
	
	/**
	 * Takes effect at once without a redraw; setOutput is the choice when display is about to
	 * rebuild the screen anyway.
	 */
	protected void showOutput(String text) {
		output = text;
		connection.getHost().updateButtonText(getConnectionId(), (byte) STATUSBARID, "^2" + text);
	}	
	
	public byte getConnectionId() {
		return connection.getConnId();
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}


}

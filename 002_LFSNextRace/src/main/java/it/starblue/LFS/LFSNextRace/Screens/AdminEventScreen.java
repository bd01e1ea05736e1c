/*
 * Lets an administrator create or edit one race event through a button panel on one connection's
 * screen. The constructor works on a clone of the passed event, or on a new Event when none is
 * given. display() redraws the whole panel from that event and fills the click-ID maps for the
 * track and car grids, so it must run before processClicks can recognise those clicks.
 * processClicks and updateTexts apply each edit and redraw. Only Ok stores the event in the
 * calendar, by adding or replacing it, and then hands control to the event list screen; Cancel
 * returns to the list without storing anything.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.Event;
import it.starblue.LFS.LFSNextRace.LFSNextRace;
import it.starblue.LFS.LFSNextRace.RaceCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * This class represents the Administration of Event.
 */
public class AdminEventScreen implements Screen 
{
	static Logger log=Logger.getLogger("it.starblue.LFS.LFSNextRace.Screens.AdminEventScreen");
	/**
	 * Fixed click IDs for the interactive buttons. They stay below 50, where display() starts
	 * numbering its background, label and grid buttons, so the two ranges never collide.
	 */
	private final static int TOPBUTTON=19;
	private final static int OKBUTTON=20;
	private final static int CANCELBUTTON=21;
	private final static int TITLEBUTTON=22;
	private final static int DATEBUTTON=23;
	private final static int HOTLAPYES=24;
	private final static int HOTLAPNO=25;
	private final static int SELFYES=26;
	private final static int SELFNO=27;
	private final static int NORMALBUTTON=28;
	private final static int REVBUTTON=29;
	private final static int TRACKBUTTON=30;
	
	private Connection connection;
	private RaceCalendar calendar;
	private Event event;
	/**
	 * Maps a two-character track prefix to its display name. The code treats an event's track as
	 * one of these prefixes followed by a final direction character, 0 for normal and 1 for
	 * reversed. Being a TreeMap, it draws the grid in key order.
	 */
	private TreeMap<String,String> tracks =new TreeMap<String,String>();
	/**
	 * Filled by display() with generated button ID to track prefix, and read by processClicks.
	 */
	private HashMap<Byte,String> trackMapping;
	private String[] cars;
	/**
	 * Filled by display() with generated button ID to car code; a click on one of these IDs
	 * toggles that car in the allowed list.
	 */
	private HashMap<Byte,String> carMapping; 
	/**
	 * Stays true unless an event is passed in; decides whether Ok adds or replaces.
	 */
	private boolean newEvent;
	
    public AdminEventScreen(Connection connection, RaceCalendar calendar, Event event)
    {    	
    	tracks.put("00", "BL GP Track");
    	tracks.put("01", "BL Rallycross");
    	
    	tracks.put("10", "SO Classic");
    	tracks.put("11", "SO Sprint 1");
    	tracks.put("12", "SO Sprint 2");
    	tracks.put("13", "SO City Long");
    	tracks.put("14", "SO Town Course");
    	tracks.put("15", "SO Chicane Route");
    	
    	tracks.put("20", "FE Club");
    	tracks.put("21", "FE Green");
    	tracks.put("22", "FE Gold");
    	tracks.put("23", "FE Black");
    	tracks.put("24", "FE Rallycross");
    	tracks.put("25", "FE RallyX Green");
    	
    	tracks.put("40", "KY Ring Oval");
    	tracks.put("41", "KY Ring National");
    	tracks.put("42", "KY Ring GP Long");
    	
    	tracks.put("50", "WE International");
    	
    	tracks.put("60", "AS Cadet");
    	tracks.put("61", "AS Club");
    	tracks.put("62", "AS National");
    	tracks.put("63", "AS Historic");
    	tracks.put("64", "AS Grand Prix");
    	tracks.put("65", "AS Grand Touring");
    	tracks.put("66", "AS North");
    	
    	trackMapping =new HashMap<Byte,String>();
    	
    	cars=new String[] {"UF1","XFG","XRG","LX4","LX6","RB4","FXO","XRT","RAC","FZ5",
    						"UFR","XFR","FXR","XRR","FZR","MRT","FBM","FOX","FO8","BF1"};
    	carMapping =new HashMap<Byte,String>();
    	newEvent=true;
    	
    	if (event!=null) 
    	{
    		newEvent=false;
    		// The calendar receives this edited clone only on Ok, through replaceEvent.
    		this.event=(Event)event.clone();
    	}
    	else
    		this.event=new Event();
    	
    	this.connection=connection;
    	this.calendar=calendar;
    }
    
	public  Screen processClicks(byte clickId, boolean isRightClick)
	{
		if (carMapping.containsKey(clickId))
		{
			// Toggle: a car that is already allowed is removed, otherwise it is added. The redraw
			// then shows the new highlight.
			if (event.getAllowedCars().contains(carMapping.get(clickId)))
				event.getAllowedCars().remove(carMapping.get(clickId));
			else
				event.getAllowedCars().add(carMapping.get(clickId));
			display();
		}
		else if (trackMapping.containsKey(clickId))
		{
			//change track but keep direction
			String reverseBit=event.getTrack().substring(event.getTrack().length()-1);
			String newTrack=trackMapping.get(clickId)+reverseBit;
			event.setTrack(newTrack);
			display();
		}
		else if (clickId==NORMALBUTTON)
		{
			// Keeps everything but the last character and sets that character to 0, so 101 becomes
			// 100. REVBUTTON below does the same with 1.
			String trackBits=event.getTrack().substring(0,event.getTrack().length()-1);
			String newTrack=trackBits+"0";
			event.setTrack(newTrack);
			display();
		}
		else if (clickId==REVBUTTON)
		{
			String trackBits=event.getTrack().substring(0,event.getTrack().length()-1);
			String newTrack=trackBits+"1";
			event.setTrack(newTrack);
			display();
		}
		else if (clickId==SELFYES)
		{
			event.setSelfRegistrationAllowed(true);
			display();
		}
		else if (clickId==SELFNO)
		{
			event.setSelfRegistrationAllowed(false);
			display();
		}
		else if (clickId==HOTLAPYES)
		{
			event.setHotlapsAllowed(true);
			display();
		}
		else if (clickId==HOTLAPNO)
		{
			event.setHotlapsAllowed(false);
			display();
		}
		else if (clickId==OKBUTTON)
		{
			// The list screen is built first so the added or edited message can be set on it
			// before it draws.
			AdminEventListScreen screen=new AdminEventListScreen(connection, calendar);
			if (newEvent)
			{
				// A new event is added; an existing one is replaced by its edited clone.
				calendar.addEvent(event);
				log.info(connection.getHost() + " Connection " + connection + " added Event " + event);
				screen.setOutput("Event " + event.getIdEvent() + " added.");
			}
			else
			{
				calendar.replaceEvent(event);
				log.info(connection.getHost() + " Connection " + connection + " edited Event " + event);
				screen.setOutput("Event " + event.getIdEvent() + " edited.");
			}
			screen.display();
			return screen;
		}
		else if (clickId==CANCELBUTTON)
		{
			// Cancel leaves the calendar as it was and goes back to the list.
			Screen screen=new AdminEventListScreen(connection, calendar);
			screen.display();
			return screen;
		}
		// Any other ID keeps this screen active without a redraw.
		return this;
	}
	
	public void updateTexts(byte clickId, String text)
	{
		// The button text is updated only after the title is stored, so the panel mirrors the
		// event.
		if (clickId==TITLEBUTTON)
		{
			event.setTitle(text);
			connection.getHost().updateButtonText(connection.getConnId(), clickId, text);
		}
		else if (clickId==DATEBUTTON)
		{
			// The text must match LFSNextRace.getDatePattern(). On a parse failure the event date
			// and the button text are left unchanged, and only a stack trace is printed.
			try
			{
				SimpleDateFormat dateFormat=new SimpleDateFormat(LFSNextRace.getDatePattern());
				Date newDate=dateFormat.parse(text);
				event.setEventDate(newDate);
				connection.getHost().updateButtonText(connection.getConnId(), clickId, text);
			}
			catch (ParseException e)
			{
				//ignore
				e.printStackTrace();
			}
		}
	}
	
	public void display()
	{
		// CURTOP is the top of the next row and grows by each row's height as the panel is built
		// downward.
		int CURTOP;
		int counter;
		int TOPSTART=5;
		int HEADERHEIGHT=15;
		int DATAHEIGHT=10;
		int YESNOHEIGHT=15;
		
		//buttonIds counter
		int BUTTONID=50;
		
		byte connectionId=connection.getConnId();
		
		// All buttons are cleared first, so the fixed IDs can be created again on every redraw.
		connection.getHost().clearAllButtons(connectionId);
		// Each labelled area is a blank button drawn under a text button of the same place and
		// size, which gives the text a background. The blank and label buttons take generated IDs
		// starting at 50.
		connection.getHost().createButton("", HEADERHEIGHT, 120, 40, TOPSTART, BUTTONID++, 32, connectionId);		
		connection.getHost().createButton("^2Modify Event Details", HEADERHEIGHT, 120, 40, TOPSTART, TOPBUTTON, 32, connectionId);
		CURTOP=TOPSTART+HEADERHEIGHT;
		
		connection.getHost().createButton("", DATAHEIGHT, 20, 40, CURTOP, BUTTONID++, 32, connectionId);		
		connection.getHost().createButton("^3Title:", DATAHEIGHT, 20, 40, CURTOP, BUTTONID++, 32, connectionId);
		// An empty title shows a placeholder prompt instead.
		if (event.getTitle().length()==0)
			connection.getHost().createTextButton(50, "<Insert title here>", DATAHEIGHT, 100, 60, CURTOP, TITLEBUTTON, 40, connectionId);
		else
			connection.getHost().createTextButton(50, event.getTitle(), DATAHEIGHT, 100, 60, CURTOP, TITLEBUTTON, 40, connectionId);
		CURTOP+=DATAHEIGHT;
				
		connection.getHost().createButton("", DATAHEIGHT, 20, 40, CURTOP, BUTTONID++, 32, connectionId);		
		connection.getHost().createButton("^3Date:", DATAHEIGHT, 20, 40, CURTOP, BUTTONID++, 32, connectionId);
		SimpleDateFormat dateFormat=new SimpleDateFormat(LFSNextRace.getDatePattern());		
		// The date is shown in the same pattern that updateTexts parses, so the shown text can be
		// edited and sent back unchanged.
		connection.getHost().createTextButton(20, "^7" + dateFormat.format(event.getEventDate()), DATAHEIGHT, 40, 60, CURTOP, DATEBUTTON, 40, connectionId);
		
		connection.getHost().createButton("", DATAHEIGHT, 30, 100, CURTOP, BUTTONID++, 32, connectionId);		
		connection.getHost().createButton("^3Hotlaps:", DATAHEIGHT, 30, 100, CURTOP, BUTTONID++, 32, connectionId);
		if (event.isHotlapsAllowed())
		{
			connection.getHost().createButton("^7Yes", DATAHEIGHT, 15, 130, CURTOP, HOTLAPYES, 40, connectionId);
			connection.getHost().createButton("No", DATAHEIGHT, 15, 145, CURTOP, HOTLAPNO, 40, connectionId);
		}
		else
		{
			connection.getHost().createButton("Yes", DATAHEIGHT, 15, 130, CURTOP, HOTLAPYES, 40, connectionId);
			connection.getHost().createButton("^7No", DATAHEIGHT, 15, 145, CURTOP, HOTLAPNO, 40, connectionId);
		}
		CURTOP+=DATAHEIGHT;
		
		connection.getHost().createButton("", DATAHEIGHT, 30, 40, CURTOP, BUTTONID++, 32, connectionId);		
		connection.getHost().createButton("^3Track", DATAHEIGHT, 30, 40, CURTOP, BUTTONID++, 32, connectionId);
		connection.getHost().createButton("^7" + event.getTrack(), DATAHEIGHT, 30, 70, CURTOP, TRACKBUTTON, 32, connectionId);
		// A final 1 marks the track as reversed; any other last character shows Normal as
		// selected.
		if (event.getTrack().substring(event.getTrack().length()-1).equals("1"))
		{
			connection.getHost().createButton("Normal", DATAHEIGHT, 30, 100, CURTOP, NORMALBUTTON, 40, connectionId);
			connection.getHost().createButton("^7Reversed", DATAHEIGHT, 30, 130, CURTOP, REVBUTTON, 40, connectionId);
		}
		else
		{
			connection.getHost().createButton("^7Normal", DATAHEIGHT, 30, 100, CURTOP, NORMALBUTTON, 40, connectionId);
			connection.getHost().createButton("Reversed", DATAHEIGHT, 30, 130, CURTOP, REVBUTTON, 40, connectionId);
		}
		CURTOP+=DATAHEIGHT;
		counter=0;
		// Tracks are laid out four per row in key order, in column counter%4 and row counter/4.
		// The 25 tracks get IDs 60 to 84, all below 128, so the byte cast keeps their values. Each
		// redraw writes the same pairs into trackMapping.
		for (String track : tracks.keySet())
		{
			// The entry that matches the first two characters of the event's track is highlighted
			// with ^7.
			if (track.equals(event.getTrack().substring(0,2)))
				connection.getHost().createButton("^7"+tracks.get(track), DATAHEIGHT, 30, 40+(counter%4)*30,CURTOP+DATAHEIGHT*(counter/4), ++BUTTONID, 40, connectionId);
			else
				connection.getHost().createButton(tracks.get(track), DATAHEIGHT, 30, 40+(counter%4)*30,CURTOP+DATAHEIGHT*(counter/4), ++BUTTONID, 40, connectionId);
			trackMapping.put((byte)BUTTONID, track);
			counter++;		
		}
		// Moves down six data rows before the self-registration row.
		CURTOP+=DATAHEIGHT*6;
		
		connection.getHost().createButton("", DATAHEIGHT, 30, 100, CURTOP, ++BUTTONID, 32, connectionId);		
		connection.getHost().createButton("^3Self-registration:", DATAHEIGHT, 30, 100, CURTOP, ++BUTTONID, 32, connectionId);
		if (event.isSelfRegistrationAllowed())
		{
			connection.getHost().createButton("^7Yes", DATAHEIGHT, 15, 130, CURTOP, SELFYES, 40, connectionId);
			connection.getHost().createButton("No", DATAHEIGHT, 15, 145, CURTOP, SELFNO, 40, connectionId);
		}
		else
		{
			connection.getHost().createButton("Yes", DATAHEIGHT, 15, 130, CURTOP, SELFYES, 40, connectionId);
			connection.getHost().createButton("^7No", DATAHEIGHT, 15, 145, CURTOP, SELFNO, 40, connectionId);
		}
		CURTOP+=DATAHEIGHT;
		
		connection.getHost().createButton("", DATAHEIGHT, 120, 40, CURTOP, ++BUTTONID, 32, connectionId);		
		connection.getHost().createButton("^3Allowed Cars", DATAHEIGHT, 120, 40, CURTOP, ++BUTTONID, 32, connectionId);
		CURTOP+=DATAHEIGHT;
		counter=0;
		// The 20 cars fill five rows of four with IDs 89 to 108, and each allowed car is drawn
		// with ^7.
		for (String car : cars)
		{
			if (event.getAllowedCars().contains(car))//selected gets highlighted
				connection.getHost().createButton("^7"+car, DATAHEIGHT, 30, 40+(counter%4)*30,CURTOP+DATAHEIGHT*(counter/4), ++BUTTONID, 40, connectionId);
			else
				connection.getHost().createButton(car, DATAHEIGHT, 30, 40+(counter%4)*30,CURTOP+DATAHEIGHT*(counter/4), ++BUTTONID, 40, connectionId);
			carMapping.put((byte)BUTTONID, car);
			counter++;
		}
		// Five rows cover the 20 cars before the Ok/Cancel row.
		CURTOP+=DATAHEIGHT*5;
		
		//ok cancel
		connection.getHost().createButton("", YESNOHEIGHT, 60, 40, CURTOP, ++BUTTONID, 32, connectionId);
		connection.getHost().createButton("^2Ok", YESNOHEIGHT, 60, 40, CURTOP, OKBUTTON, 40, connectionId);
		connection.getHost().createButton("", YESNOHEIGHT, 60, 100, CURTOP, ++BUTTONID, 32, connectionId);
		connection.getHost().createButton("^3Cancel ", YESNOHEIGHT, 60, 100, CURTOP, CANCELBUTTON, 40, connectionId);
	}   
}

/*
 * Holds per-client state for one connection on a Host: id, username, admin flag, current screen
 * and the selected calendar and event. Each Connection runs a cleaner thread that waits until
 * lastAction plus displayTimeout has passed, then has the host clear all of that connection's
 * buttons. setCurrentScreen marks activity and restarts the cleaner if it has already ended, so
 * every screen change gives the display a fresh timeout.
 */
package it.starblue.LFS.LFSNextRace;

import it.starblue.LFS.LFSNextRace.Screens.Screen;

public class Connection
{
    private byte connId;
    private String username = "";
    private boolean isAdmin;
    private Screen currentScreen;
    private String selectedCalendar = "";
    private String selectedEvent = "";
    private Thread cleaner;
    private long lastAction = 0;
    private int displayTimeout;
    private Host host;

    public Host getHost() {
        return host;
    }

    public String getSelectedEvent()
    {
        return selectedEvent;
    }

    public void setSelectedEvent(String selectedEvent)
    {
        this.selectedEvent = selectedEvent;
    }

    public String getSelectedCalendar()
    {
        return selectedCalendar;
    }

    public void setSelectedCalendar(String selectedCalendar)
    {
        this.selectedCalendar = selectedCalendar;
    }

    public Connection(Host host,byte connID,boolean adminFlag,String username)
    {
        this.host=host;
        connId=connID;
        isAdmin=adminFlag;
        this.username=username;
        // At construction lastAction and displayTimeout are both 0, so this first cleaner skips
        // its wait and clears the buttons straight away.
        initCleaner();
    }

    private void initCleaner()
    {
        cleaner=new Thread()
        {
            public void run()
            {
                try
                {
                    long now = System.currentTimeMillis();
                    // The loop rereads lastAction on each pass, so activity during a sleep extends
                    // the wait. For example, with lastAction 1000, timeout 5000 and now 2000 it
                    // sleeps 4000 ms; if lastAction moved to 3000 meanwhile, it sleeps 2000 more.
                    while(now < lastAction + displayTimeout)
                    {
                        Thread.sleep(lastAction + displayTimeout - now);
                        now = System.currentTimeMillis();
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                host.clearAllButtons(connId);
            };
        };
        cleaner.start();
    }

    public byte getConnId()
    {
        return connId;
    }

    public void setConnId(byte connId)
    {
        this.connId=connId;
    }

    public boolean isAdmin()
    {
        return isAdmin;
    }

    public void setAdmin(boolean isAdmin)
    {
        this.isAdmin=isAdmin;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username=username;
    }

    public Screen getCurrentScreen()
    {
        return currentScreen;
    }

    public void setCurrentScreen(Screen currentScreen)
    {
        setActive();
        this.currentScreen=currentScreen;
        // A cleaner that is still running is kept, since its loop picks up the new lastAction.
        if(cleaner==null || !cleaner.isAlive())initCleaner();
    }

    public void setActive()
    {
        this.lastAction=System.currentTimeMillis();
    }

    public void setDisplayTimeout(int displayTime)
    {
        this.displayTimeout = displayTime;
    }

    @Override
    public String toString()
    {
        return "{"+connId+" "+username+"}";
    }
}

/*
 * Describes one race event: id, title, track, date, allowed cars, the drivers registered for it,
 * and whether hotlaps and self-registration are allowed. Changes to driver membership go through
 * the synchronized addDriver and removeDriver, and the lookups by username lock the same monitor
 * and match case-insensitively. getDrivers hands out a copy of the list, while getAllowedCars
 * returns the live set.
 */
package it.starblue.LFS.LFSNextRace;

import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

public class Event implements Cloneable
{
    private String idEvent="";
    private String title="";
    private String track="000";
    private Date eventDate=new Date();
    private HashSet<String> allowedCars = new HashSet<String>();
    private Vector<Driver> drivers=new Vector<Driver>();
    private boolean hotlapsAllowed=true;
    private boolean selfRegistrationAllowed=false;

    public Event()
    {
    }

    public Event(String idEvent,String title, String track, Date eventDate, boolean hotlaps, boolean selfRegistration)
    {
        this.title = title;
        this.track = track;
        this.idEvent = idEvent;
        this.eventDate = eventDate;
        this.hotlapsAllowed = hotlaps;
        this.selfRegistrationAllowed = selfRegistration;
    }

    /**
     * super.clone shares every field, so the car set, driver list and date are replaced with their
     * own copies. The collection copies are shallow, so the clone and the original still share the
     * same Driver objects.
     */
    public Object clone()
    {
        Event clone = null;
        try
        {
            clone = (Event)super.clone();
            clone.setAllowedCars((HashSet)allowedCars.clone());
            clone.setDrivers((Vector)drivers.clone());
            clone.setEventDate((Date)eventDate.clone());
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return clone;
    }

    public HashSet<String> getAllowedCars()
    {
        return allowedCars;
    }

    public void setAllowedCars(HashSet<String> allowedCars)
    {
        this.allowedCars = allowedCars;
    }

    /**
     * Returns a shallow copy, so adding to or removing from it leaves the event unchanged; use
     * addDriver and removeDriver instead.
     */
    public Vector<Driver> getDrivers()
    {
        return (Vector<Driver>)drivers.clone();
    }

    public void setDrivers(Vector<Driver> drivers)
    {
        this.drivers=drivers;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String eventName)
    {
        this.title=eventName;
    }

    public String getTrack()
    {
        return track;
    }

    public void setTrack(String track)
    {
        this.track=track;
    }

    public Date getEventDate()
    {
        return eventDate;
    }

    public void setEventDate(Date eventDate)
    {
        this.eventDate=eventDate;
    }

    public String getIdEvent()
    {
        return idEvent;
    }

    public void setIdEvent(String idEvent)
    {
        this.idEvent=idEvent;
    }

    public synchronized void addDriver(Driver driver)
    {
        drivers.add(driver);
    }

    /**
     * Driver does not override equals, so this removes only the same instance, such as one
     * obtained from getDriverByName.
     */
    public synchronized void removeDriver(Driver drivertoRemove)
    {
        drivers.remove(drivertoRemove);
    }

    public boolean isHotlapsAllowed() {
        return hotlapsAllowed;
    }

    public void setHotlapsAllowed(boolean hotlapsAllowed) {
        this.hotlapsAllowed = hotlapsAllowed;
    }

    public boolean isSelfRegistrationAllowed() {
        return selfRegistrationAllowed;
    }

    public void setSelfRegistrationAllowed(boolean selfRegistrationAllowed) {
        this.selfRegistrationAllowed = selfRegistrationAllowed;
    }

    /**
     * Matches usernames ignoring case, so "ABC" finds a driver stored as "abc".
     */
    public synchronized boolean isUserRegistered(String username)
    {
        boolean value = false;
        for(Driver driver:drivers)
        {
            if(driver.getUsername().equalsIgnoreCase(username))
            {
                value=true;
                break;
            }
        }
        return value;
    }

    /**
     * Returns the first case-insensitive match, or null if no driver has that username.
     */
    public synchronized Driver getDriverByName(String username)
    {
        Driver output = null;
        for(Driver driver:drivers)
        {
            if(driver.getUsername().equalsIgnoreCase(username))
            {
                output=driver;
                break;
            }
        }
        return output;
    }

    public String toString()
    {
        return "("+idEvent+" "+ track +" " + title +")";
    }
}

/*
 * Holds a registered driver's username, car and two lap times, a personal best and a hotlap best,
 * where 0 means no time is recorded. The has-methods test for nonzero values, and getBestLap and
 * hasBetterHotlap compare only the times that exist.
 */
package it.starblue.LFS.LFSNextRace;

public class Driver
{
    private String username;
    private String car;
    private int pb;
    private int hotlapPb;

    public Driver(String username, String car,int pb)
    {
        this.car = car;
        this.pb = pb;
        this.username = username;
    }

    public String getCar()
    {
        return car;
    }

    public void setCar(String car)
    {
        this.car = car;
    }

    public int getPb()
    {
        return pb;
    }

    public void setPb(int pb)
    {
        this.pb = pb;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public boolean hasHotlap() {
        boolean value;
        if(hotlapPb!=0)value=true;
        else value=false;
        return value;
    }

    public boolean hasPB() {
        boolean value;
        if(pb!=0)value=true;
        else value=false;
        return value;
    }

    /**
     * Returns the smallest recorded time: pb 90500 and hotlapPb 89000 give 89000, and with neither
     * set the result is 0.
     */
    public int getBestLap() {
        int lap;
        if(hasHotlap()&&hasPB())
        {
            lap=Math.min(hotlapPb,pb);
        }
        else if(hasPB())lap=pb;
        else lap=hotlapPb;
        return lap;
    }

    /**
     * A tie counts as the hotlap being better, so both times at 90000 give true.
     */
    public boolean hasBetterHotlap() {
        boolean value;
        if(hasHotlap()&&hasPB())
        {
            if(hotlapPb==Math.min(hotlapPb,pb))value=true;
            else value=false;
        }
        else if(hasHotlap()&&!hasPB())value=true;
        else value=false;
        return value;
    }

    public int getHotlapPb() {
        return hotlapPb;
    }

    public void setHotlapPb(int hotlapPb) {
        this.hotlapPb=hotlapPb;
    }

    public String toString()
    {
        return "("+username+" "+car+")";
    }
}

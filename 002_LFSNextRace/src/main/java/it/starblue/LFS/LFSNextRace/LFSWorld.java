/*
 * Queries the LFS World pubstat service over HTTP for hotlap charts and personal bests and parses
 * the plain-text replies line by line. Both query methods are synchronized on the instance and
 * share lastQuery, so calls run one at a time and start at least MINDELAY after the previous
 * reply. Errors are caught and logged, and the method returns whatever it had parsed so far.
 */
package it.starblue.LFS.LFSNextRace;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

public class LFSWorld {
    static Logger log = Logger.getLogger("it.starblue.LFS.LFSNextRace.LFSWorld");

    private static final long MINDELAY = 5100; // Minimum delay in millisecs
					       // between two queries
    private long lastQuery = 0;
    private HttpClient httpClient = new HttpClient();
    private String idKey;
    private String pubstatAddress;

    public LFSWorld(String idKey, String pubstatAddress) {
	this.idKey = idKey;
	this.pubstatAddress = pubstatAddress;
    }

    /**
     * Returns a map from track + car + uppercased driver name to the time field. For track T and
     * car C, the reply line "1 2 3 100 0 john doe" gives key TCJOHN DOE with value 100. Parsing
     * stops at an invalid-track or invalid-car reply, and a malformed line ends parsing through
     * the catch while earlier entries are kept.
     */
    public synchronized HashMap<String, Integer> retrieveHotlapChart(String track, String racingCar) {

	HashMap<String, Integer> hotlaps = new HashMap<String, Integer>();

	try {

	    // Waits in 100 ms steps until MINDELAY has passed since the last reply.
	    while (lastQuery + MINDELAY > System.currentTimeMillis())
		Thread.sleep(100);
	    log.debug("Downloading Hotlaps for track " + track + " car " + racingCar);
	    GetMethod pubStat = new GetMethod(
		    pubstatAddress + "?version=1.3&idk=" + idKey
			    + "&action=ch&track=" + track + "&car=" + racingCar);
	    httpClient.executeMethod(pubStat);
	    String queryResult = pubStat.getResponseBodyAsString();
	    lastQuery = System.currentTimeMillis();

	    String pbs[] = queryResult.split("\n");
	    for (String pb : pbs) {
		if (pb.equalsIgnoreCase("ch: invalid track") || pb.equalsIgnoreCase("ch: invalid car")) {
		    break;
		} else {
		    String[] data = pb.split(" ");
		    int s1 = Integer.parseInt(data[0].trim());
		    int s2 = Integer.parseInt(data[1].trim());
		    int s3 = Integer.parseInt(data[2].trim());
		    int time = Integer.parseInt(data[3].trim());
		    int type = Integer.parseInt(data[4].trim());
		    String racer = "";
		    for (int x = 5; x < data.length; x++)
			racer += data[x].toUpperCase() + " ";

		    String id = track + racingCar + racer.trim();
		    hotlaps.put(id, time);
		}
	    }
	} catch (Exception e) {
	    log.error("Something failed while retrieving hotlaps!", e);
	}
	return hotlaps;
    }

    /**
     * Returns the time from the reply line whose track and car equal the arguments exactly,
     * case-sensitive, taking the last such line if there are several. Returns 0 when there is no
     * match, the racer has no PBs, the username is invalid or the query fails.
     */
    public synchronized int retrievePB(String racerName, String track, String racingCar)
	    throws HttpException, IOException, InterruptedException {

	int pbValue = 0;

	try {

	    while (lastQuery + MINDELAY > System.currentTimeMillis())
		Thread.sleep(100);

	    String name = URLEncoder.encode(racerName);

	    log.debug("Downloading PBs for:" + name);
	    GetMethod pubStat = new GetMethod(
		    pubstatAddress + "?version=1.3&idk=" + idKey + "&action=pb&racer="
			    + name);
	    httpClient.executeMethod(pubStat);
	    String queryResult = pubStat.getResponseBodyAsString();
	    lastQuery = System.currentTimeMillis();

	    String pbs[] = queryResult.split("\n");
	    for (String pb : pbs) {
		if (pb.equalsIgnoreCase("pb: racer has no pbs") || pb.equalsIgnoreCase("pb: no valid username")) {
		    break;
		} else {
		    String[] data = pb.split(" ");
		    String trackPb = data[0];
		    String car = data[1];
		    int time = Integer.parseInt(data[2].trim());
		    int type = Integer.parseInt(data[3].trim());
		    if (trackPb.equals(track) && car.equals(racingCar))
			pbValue = time;
		}
	    }
	} catch (Exception e) {
	    log.error("Something failed while retrieving PB!", e);
	}
	return pbValue;
    }
}

/*
 * Manages one InSim link to a server given by hostname, port and password, together with the
 * Connection objects seen on it, keyed by connection id. The constructor connects at once,
 * registers an LFSNextRaceListener for incoming packets and asks for all current connections.
 * testConnection sends a keep-alive and rebuilds the link after a send failure, or if the link was
 * never established. The button methods build jinsim requests for one connection id and log,
 * rather than throw, any IOException.
 */
package it.starblue.LFS.LFSNextRace;

import java.io.IOException;
import java.util.HashMap;

import net.sf.jinsim.SimpleClient;
import net.sf.jinsim.TCPChannel;
import net.sf.jinsim.Tiny;
import net.sf.jinsim.request.ButtonFunctionRequest;
import net.sf.jinsim.request.ButtonRequest;
import net.sf.jinsim.request.ButtonSubtype;
import net.sf.jinsim.request.TinyRequest;

import org.apache.log4j.Logger;

public class Host
{
    static Logger log = Logger.getLogger("it.starblue.LFS.LFSNextRace.Host");
    private String hostname="";
    private int port=0;
    private String password="";
    /**
     * Keyed by connection id; this is a plain HashMap with no locking.
     */
    private HashMap<Byte,Connection> connections = new HashMap<Byte,Connection>();
    private SimpleClient jinsimClient=new SimpleClient();
    /**
     * True only after connect has returned without an IOException.
     */
    private boolean initalized=false;
    private int req = 1;

    public Host(String hostname, int port, String password)
    {
        this.hostname=hostname;
        this.password=password;
        this.port=port;
        initializeInsimConnection();
    }

    private void initializeInsimConnection()
    {
        TCPChannel jinsimNetworkChannel;
        try
        {
            // Every attempt builds a fresh client and listener, replacing those held from an
            // earlier attempt.
            jinsimClient = new SimpleClient();
            jinsimNetworkChannel = new TCPChannel(hostname, port);
            /**Listener to events from addressed Insim server.*/
            LFSNextRaceListener lfsNextRaceListener = new LFSNextRaceListener(this);
            jinsimClient.addListener(lfsNextRaceListener);
            jinsimClient.connect(jinsimNetworkChannel, password, "LFSNextRace");
            log.info(this+" connection initialized.");
            // A failure here is only logged, so initalized still becomes true once connect has
            // succeeded.
            requestAllConnections();
            initalized=true;
        }
        catch (IOException ex)
        {
            log.error(this+" Can't connect to LFS server!",ex);
            initalized=false;
        }
    }

    private void requestAllConnections()
    {
        TinyRequest allPlayerRequest = new TinyRequest(Tiny.ALL_CONNECTIONS);
        try
        {
            jinsimClient.send(allPlayerRequest);
        }
        catch (IOException ex)
        {
            log.error(this+" Failed to request all connections!",ex);
        }
    }

    public void testConnection()
    {
        if(initalized)
        {
            try
            {
                log.debug(this+" Checking connection...");
                // A NONE tiny packet serves as the probe; an IOException on send triggers one
                // reconnect attempt.
                jinsimClient.send(new TinyRequest(Tiny.NONE));
            }
            catch(IOException e)
            {
                log.error(this+" Test connection failed, re-inizializing Insim now",e);
                initalized=false;
                initializeInsimConnection();
            }
        }
        else
        {
            initializeInsimConnection();
        }
    }

    public String toString()
    {
        return "["+hostname+":"+port+"]";
    }

    private void deleteButton(byte id,byte connId)
    {
        ButtonFunctionRequest requestDelete = new ButtonFunctionRequest();
        requestDelete.setClickId(id);
        requestDelete.setSubtype(ButtonSubtype.DELETE_BUTTON);
        requestDelete.setConnectionId(connId);
        try
        {
            jinsimClient.send(requestDelete);
        }
        catch (IOException ex)
        {
            log.error(this+" Failed to delete a button!",ex);
        }
    }

    /**
     * Unlike deleteButton, no click id is set, and the CLEAR subtype removes every button of that
     * connection. The Connection cleaner calls this when its timeout ends.
     */
    public void clearAllButtons(byte connId)
    {
        ButtonFunctionRequest requestDelete = new ButtonFunctionRequest();
        requestDelete.setSubtype(ButtonSubtype.CLEAR);
        requestDelete.setConnectionId(connId);
        try
        {
            jinsimClient.send(requestDelete);
        }
        catch (IOException ex)
        {
            log.error(this + " Failed to clear all buttons!", ex);
        }
    }

    /**
     * Each int is cast to a byte, so values above 127 wrap: a width of 200 becomes -56.
     * createButton reuses this method with maxChars 0.
     */
    public void createTextButton(int maxChars, String text, int height, int width, int left, int top, int id, int style, byte conId)
    {

        ButtonRequest request = new ButtonRequest();
        // req is never changed here, so this is always (1 % 256) + 1 = 2.
        request.setRequestInfo((byte)((req%256) +1));
        request.setConnectionId(conId);
        request.setText(text);
        request.setHeight((byte)height);
        request.setWidth((byte)width);
        request.setLeft((byte)left);
        request.setTop((byte)top);
        request.setClickId((byte)id);
        request.setTypeIn((byte)maxChars);
        request.setButtonStyle(style);

        try
        {
            jinsimClient.send(request);
        }
        catch (IOException ex)
        {
            log.error(this+" Failed to create Text button!",ex);
        }
    }

    public void createButton(String text, int height, int width, int left, int top, int id, int style,byte conId)
    {
        createTextButton(0,text,height,width,left,top,id,style,conId);
    }

    /**
     * Gives each connection the default calendar, event and display timeout from LFSNextRace
     * before storing it. A connection with an id that is already present replaces the earlier
     * entry.
     */
    public void addConnection(Connection connection)
    {
        connection.setSelectedCalendar(LFSNextRace.getDefaultCalendar());
        connection.setDisplayTimeout(LFSNextRace.getDisplayTime());
        connection.setSelectedEvent(LFSNextRace.getDefaultEvent());
        connections.put(connection.getConnId(),connection);
    }

    /**
     * The byte is boxed to Byte, matching the map's keys; an unknown id is ignored.
     */
    public void removeConnection(byte id)
    {
        connections.remove(id);
    }

    public Connection getConnection(byte connectionId)
    {
        return connections.get(connectionId);
    }

    /**
     * Sends a ButtonRequest with only the connection id, click id and text set, reusing the
     * request info computed as in createTextButton.
     */
    public void updateButtonText(byte connectionId, byte clickId, String text){
        ButtonRequest request = new ButtonRequest();
        request.setRequestInfo((byte)((req%256) +1));
        request.setConnectionId(connectionId);
        request.setText(text);
        request.setClickId(clickId);
        try
        {
            jinsimClient.send(request);
        }
        catch (IOException ex)
        {
            log.error(this+" Failed to update Text button!",ex);
        }
    }
}

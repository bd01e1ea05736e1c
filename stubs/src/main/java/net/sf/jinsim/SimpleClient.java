/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.jinsim.request.InSimRequest;
import net.sf.jinsim.response.ButtonClickedResponse;
import net.sf.jinsim.response.ButtonTypeResponse;
import net.sf.jinsim.response.ConnectionLeaveResponse;
import net.sf.jinsim.response.InSimListener;
import net.sf.jinsim.response.InSimResponse;
import net.sf.jinsim.response.MessageResponse;
import net.sf.jinsim.response.NewConnectionResponse;

/**
 * One InSim connection: connect sends the ISI and starts a thread that hands every MSO, NCN,
 * CNL, BTC and BTT to the listeners. Once the host closes the connection, send throws.
 */
public class SimpleClient {
    private final List<InSimListener> listeners = new CopyOnWriteArrayList<InSimListener>();
    private TCPChannel channel;
    private volatile boolean closed = true;

    public void addListener(InSimListener listener) {
        listeners.add(listener);
    }

    public void connect(TCPChannel channel, String password, String name) throws IOException {
        connect(channel, password, name, (short) 0, 0, 0, (char) 0);
    }

    public void connect(TCPChannel channel, String password, String name, short flags, int udpPort, int interval,
            char prefix) throws IOException {
        this.channel = channel;
        closed = false;
        byte[] isi = InSimRequest.packet(44, 1, 0);
        InSimRequest.word(isi, 4, udpPort);
        InSimRequest.word(isi, 6, flags);
        isi[9] = (byte) prefix;
        InSimRequest.word(isi, 10, interval);
        InSimRequest.text(isi, 12, 16, password);
        InSimRequest.text(isi, 28, 16, name);
        write(isi);
        Thread reader = new Thread(this::read, "InSim " + name);
        reader.setDaemon(true);
        reader.start();
    }

    public void send(InSimRequest request) throws IOException {
        write(request.assemble());
    }

    private synchronized void write(byte[] packet) throws IOException {
        if (closed)
            throw new IOException("InSim connection closed");
        try {
            OutputStream out = channel.socket.getOutputStream();
            out.write(packet);
            out.flush();
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(channel.socket.getInputStream());
            while (true) {
                int size = in.readUnsignedByte();
                if (size < 4)
                    throw new IOException("Bad InSim packet size " + size);
                byte[] packet = new byte[size];
                packet[0] = (byte) size;
                in.readFully(packet, 1, size - 1);
                InSimResponse response = decode(packet);
                if (response != null)
                    for (InSimListener listener : listeners)
                        listener.packetReceived(response);
            }
        } catch (IOException e) {
            // the host closed the connection or it was lost
        } finally {
            close();
        }
    }

    /**
     * Any other packet type, TINY included, gives null here and reaches no listener in this stub,
     * whereas the jinsim library decodes many more InSim packet types.
     */
    private static InSimResponse decode(byte[] packet) {
        switch (packet[1]) {
        case 11: return new MessageResponse(packet);
        case 18: return new NewConnectionResponse(packet);
        case 19: return new ConnectionLeaveResponse(packet);
        case 46: return new ButtonClickedResponse(packet);
        case 47: return new ButtonTypeResponse(packet);
        default: return null;
        }
    }

    private void close() {
        closed = true;
        try {
            channel.socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}

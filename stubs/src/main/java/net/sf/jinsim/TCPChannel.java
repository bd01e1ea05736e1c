/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim;

import java.io.IOException;
import java.net.Socket;

/**
 * A TCP connection to an LFS host's InSim port, opened at once.
 */
public class TCPChannel {
    final Socket socket;

    public TCPChannel(String hostname, int port) throws IOException {
        socket = new Socket(hostname, port);
    }
}

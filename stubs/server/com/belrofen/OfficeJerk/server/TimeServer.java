/*
 * Stand-in for the network time source (an NTP pool server) that the game asks for the date of
 * the daily challenge: an SNTP server (RFC 4330) on 127.0.0.1 that answers each client request
 * (mode 3) with a server reply (mode 4) carrying this machine's clock.
 */
package com.belrofen.OfficeJerk.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class TimeServer implements Runnable
{
    private static final int PACKET_SIZE = 48;
    private static final int MODE_CLIENT = 3;
    private static final int MODE_SERVER = 4;
    /** seconds from 1900-01-01 (NTP's era 0) to 1970-01-01 */
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private final DatagramSocket socket;

    /**
     * Answers on a free UDP port of 127.0.0.1 until stop().
     */
    public TimeServer() throws SocketException
    {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "TimeServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort()
    {
        return socket.getLocalPort();
    }

    public void stop()
    {
        socket.close();
    }

    public void run()
    {
        byte[] buffer = new byte[512];
        while (!socket.isClosed())
        {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            try
            {
                socket.receive(request);
                long received = System.currentTimeMillis();
                if (request.getLength() < PACKET_SIZE || (buffer[0] & 7) != MODE_CLIENT)
                {
                    continue;
                }
                byte[] reply = new byte[PACKET_SIZE];
                // leap indicator 0, the client's version, server mode
                reply[0] = (byte) (buffer[0] & 0x38 | MODE_SERVER);
                // stratum 1: a primary source, the machine's own clock
                reply[1] = 1;
                // the client's poll interval; precision 2^-20 s (about a microsecond)
                reply[2] = buffer[2];
                reply[3] = (byte) -20;
                // root delay and root dispersion stay 0; reference id "LOCL"
                reply[12] = 'L';
                reply[13] = 'O';
                reply[14] = 'C';
                reply[15] = 'L';
                putTimestamp(reply, 16, received);
                // originate timestamp: the client's transmit timestamp
                System.arraycopy(buffer, 40, reply, 24, 8);
                putTimestamp(reply, 32, received);
                putTimestamp(reply, 40, System.currentTimeMillis());
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            }
            catch (IOException e)
            {
                // closed by stop(), or one bad exchange: the loop ends or goes on with the next
            }
        }
    }

    /**
     * Writes a Java time in milliseconds as an NTP timestamp: 32 bits of seconds since 1900 and 32
     * bits of fraction.
     */
    private static void putTimestamp(byte[] packet, int offset, long millis)
    {
        long seconds = millis / 1000 + SECONDS_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++)
        {
            packet[offset + i] = (byte) (seconds >>> (24 - 8 * i));
            packet[offset + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
        }
    }
}

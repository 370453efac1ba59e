/*
 * Fixed port numbers shared by the HTTP server, lift server, UDP broadcast and business channels.
 */
package at.smarthome;

public class AT_PortFinalManager {
    public static final int HTTP_SERVER = 9201;
    public static final int LIFT_SERVER = 9203;

    public static final int UDP_BROADCAST_PORT = 9200;

    public static final int BUSINESS_UDPWAITADD = 9100;
    public static final int BUSINESS_TCPCOMMAND = 9101;
}

/*
 * Each public request method hands a Callable to run, which calls it on a new thread and reports
 * to the Listener. runAction wraps a single SOAP call. Every request starts from nothing.
 * findService multicasts an SSDP search and takes the first reply whose description lists a WAN
 * connection service. soap then posts an envelope to that service's control URL and parses the
 * answer. Nothing is cached between calls, so each request repeats discovery.
 */
package com.welsatia.apps.securitycamera.upnp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * UPnP Internet Gateway Device client: finds the router by SSDP and calls its WANIPConnection (or
 * WANPPPConnection) service by SOAP. The SSDP address is read from the system properties
 * upnp.ssdp.host (default 239.255.255.250) and upnp.ssdp.port (default 1900).
 * The Listener methods run each request on its own thread and call exactly one of its methods.
 */
public class UpnpUtil {
    static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
    /**
     * Applies separately to the UDP reply wait, the HTTP connect and the HTTP read.
     */
    static final int TIMEOUT_MS = 3000;

    /**
     * Succeeds when the router's WAN address is a global one (the ports and LAN address are not
     * needed for that).
     */
    public static void checkExternalIp(String externalPort, String lanIp, String localPort, Listener listener) {
        run(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // getExternalIp returns null when no router answers; isGlobal(null) is false, so
                // the listener then gets onFailure.
                return isGlobal(getExternalIp());
            }
        }, listener);
    }

    /**
     * Maps the router's TCP external port to lanIp:localPort.
     */
    public static void addPortMapping(final String externalPort, final String lanIp, final String localPort,
                                         Listener listener) {
        // Arguments go in as name/value pairs in this order. An empty NewRemoteHost means any
        // remote host, and under the IGD standard a lease of 0 means the mapping does not expire.
        runAction("AddPortMapping", new String[] { "NewRemoteHost", "",
                "NewExternalPort", externalPort, "NewProtocol", "TCP", "NewInternalPort", localPort,
                "NewInternalClient", lanIp, "NewEnabled", "1",
                "NewPortMappingDescription", "SecuCam", "NewLeaseDuration", "0" }, listener);
    }

    /**
     * Succeeds when the router holds a TCP mapping of the external port.
     */
    public static void checkPortMapping(final String externalPort, Listener listener) {
        // Success means only that the router answered without a fault; the returned entry is not
        // inspected. A router with no such mapping answers with an error, and that throws.
        runAction("GetSpecificPortMappingEntry", new String[] { "NewRemoteHost", "",
                "NewExternalPort", externalPort, "NewProtocol", "TCP" }, listener);
    }

    /**
     * Removes the TCP mapping of the external port.
     */
    public static void deletePortMapping(final String externalPort, Listener listener) {
        runAction("DeletePortMapping", new String[] { "NewRemoteHost", "",
                "NewExternalPort", externalPort, "NewProtocol", "TCP" }, listener);
    }

    /**
     * The router's WAN address, or null when no router answers. Blocks: call it off the UI thread.
     */
    public static String getExternalIp() {
        try {
            // The action takes no arguments, so the pair array is empty.
            Document response = soap(findService(), "GetExternalIPAddress", new String[0]);
            return text(response.getDocumentElement(), "NewExternalIPAddress");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Sends one SOAP action off the UI thread; success when the router answers without a fault. */
    private static void runAction(final String action, final String[] args, Listener listener) {
        run(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                soap(findService(), action, args);
                return true;
            }
        }, listener);
    }

    /**
     * The listener runs on the new thread, not the UI thread. A false result and any Exception
     * both lead to onFailure.
     */
    private static void run(final Callable<Boolean> request, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    success = request.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        }).start();
    }

    static boolean isGlobal(String ip) throws IOException {
        if (ip == null || ip.length() == 0) {
            return false;
        }
        // A literal address is parsed without a lookup; any other string goes to name resolution.
        InetAddress address = InetAddress.getByName(ip);
        byte[] b = address.getAddress();
        // 100.64.0.0/10 is the carrier-grade NAT range: not reachable from outside either
        boolean shared = b.length == 4 && (b[0] & 0xff) == 100 && (b[1] & 0xc0) == 64;
        return !(shared || address.isSiteLocalAddress() || address.isLoopbackAddress()
                || address.isLinkLocalAddress() || address.isAnyLocalAddress() || address.isMulticastAddress());
    }

    // {controlURL, serviceType} of the WAN connection service of the first router that answers
    static String[] findService() throws Exception {
        String host = System.getProperty("upnp.ssdp.host", "239.255.255.250");
        // A non-numeric port property throws here, and the request fails.
        int port = Integer.parseInt(System.getProperty("upnp.ssdp.port", "1900"));
        // MX 2 asks devices to answer within 2 seconds, inside the 3-second receive timeout. ST
        // limits the answers to IGD version 1 devices.
        byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: " + host + ":" + port + "\r\nMAN: \"ssdp:discover\"\r\n"
                + "MX: 2\r\nST: " + DEVICE_TYPE + "\r\n\r\n").getBytes("US-ASCII");
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.send(new DatagramPacket(search, search.length, InetAddress.getByName(host), port));
            // A datagram longer than the buffer is cut off at 2048 bytes.
            byte[] buffer = new byte[2048];
            // Replies that give no usable service are passed over while the loop waits for the
            // next one. An exception while fetching a description also ends the search.
            while (true) {
                // a timeout ends the search with no router found
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                socket.receive(reply);
                String location = null;
                for (String line : new String(buffer, 0, reply.getLength(), "US-ASCII").split("\r\n")) {
                    // Header names are matched case-insensitively, while the value keeps its case.
                    // The last LOCATION line wins.
                    if (line.toUpperCase().startsWith("LOCATION:")) {
                        location = line.substring("LOCATION:".length()).trim();
                    }
                }
                if (location != null) {
                    String[] service = readDescription(location);
                    if (service != null) {
                        return service;
                    }
                }
            }
        } finally {
            socket.close();
        }
    }

    private static String[] readDescription(String location) throws Exception {
        Document description = parse(open(location).getInputStream());
        // When URLBase is present it replaces the description's own address as the base. A
        // relative controlURL such as /ctl then resolves against that host and port.
        String base = text(description.getDocumentElement(), "URLBase");
        // The "*" namespace wildcard needs the namespace-aware parser that parse sets up. Services
        // of embedded devices are included, and the first WAN service in document order wins.
        NodeList services = description.getElementsByTagNameNS("*", "service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            String type = text(service, "serviceType");
            if (type != null && (type.contains(":WANIPConnection:") || type.contains(":WANPPPConnection:"))) {
                URL control = new URL(new URL(base != null ? base : location), text(service, "controlURL"));
                return new String[] { control.toString(), type };
            }
        }
        return null;
    }

    // args: name, value, name, value...; an error answer of the router throws
    private static Document soap(String[] service, String action, String[] args) throws Exception {
        // The action element carries the service type as its namespace. The argument elements go
        // inside it in pair order.
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?>\r\n"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        body.append("<u:" + action + " xmlns:u=\"" + service[1] + "\">");
        // Pairs are read as args[i] and args[i + 1], so the array length has to be even.
        for (int i = 0; i < args.length; i += 2) {
            body.append("<" + args[i] + ">" + args[i + 1] + "</" + args[i] + ">");
        }
        body.append("</u:" + action + "></s:Body></s:Envelope>");
        HttpURLConnection connection = open(service[0]);
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            // The SOAPAction header is "serviceType#action" in quotes; the router picks the action
            // from it.
            connection.setRequestProperty("SOAPAction", "\"" + service[1] + "#" + action + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // A fault normally comes back with HTTP 500, and for that status getInputStream throws
            // IOException. That is how an error answer ends the call.
            return parse(connection.getInputStream());
        } finally {
            // Runs after parse has read and closed the stream.
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static Document parse(InputStream in) throws Exception {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(in);
        } finally {
            // Closes the stream even when parsing fails.
            in.close();
        }
    }

    // text of the first element of that local name below parent, or null
    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagNameNS("*", name);
        // Takes the first descendant with that local name, in document order, and trims the
        // whitespace around its text.
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }
}

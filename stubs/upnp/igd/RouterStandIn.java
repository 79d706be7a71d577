// Stands in for the home router's UPnP Internet Gateway Device: answers SSDP M-SEARCH on
// 127.0.0.1 (unicast, on a port it is given; 0 takes a free one), serves its device description
// and the WANIPConnection SOAP actions GetExternalIPAddress, AddPortMapping,
// GetSpecificPortMappingEntry and DeletePortMapping from an HTTP server on loopback, and keeps the
// port mappings in memory. Its WAN address is the one it is given.
package upnp.igd;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RouterStandIn extends NanoHTTPD implements Runnable {
    static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
    static final String SERVICE_TYPE = "urn:schemas-upnp-org:service:WANIPConnection:1";
    static final String UDN = "uuid:5ad0ea7e-0000-4000-8000-00000000a1f1";
    /**
     * The service lists only its type, id and controlURL, without the SCPDURL and eventSubURL a
     * UPnP device description requires, so no service description is ever served.
     */
    static final String DESCRIPTION = "<?xml version=\"1.0\"?>\r\n"
            + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
            + "<device><deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>Router stand-in</friendlyName>"
            + "<UDN>" + UDN + "</UDN><deviceList>"
            + "<device><deviceType>urn:schemas-upnp-org:device:WANDevice:1</deviceType><deviceList>"
            + "<device><deviceType>urn:schemas-upnp-org:device:WANConnectionDevice:1</deviceType><serviceList>"
            + "<service><serviceType>" + SERVICE_TYPE + "</serviceType><serviceId>urn:upnp-org:serviceId:WANIPConn1</serviceId>"
            + "<controlURL>/ctl/IPConn</controlURL></service>"
            + "</serviceList></device></deviceList></device></deviceList></device></root>";

    final String wanAddress;
    final DatagramSocket ssdp;
    // "TCP 8080" -> {internal client, internal port, description}
    final Map<String, String[]> mappings = new HashMap<String, String[]>();

    public RouterStandIn(String wanAddress, int ssdpPort) throws IOException {
        super("127.0.0.1", 0);
        this.wanAddress = wanAddress;
        ssdp = new DatagramSocket(ssdpPort, InetAddress.getByName("127.0.0.1"));
    }

    /**
     * Starts the HTTP server and the SSDP responder.
     */
    @Override
    public void start() throws IOException {
        super.start();
        Thread thread = new Thread(this, "ssdp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void stop() {
        ssdp.close();
        super.stop();
    }

    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    /**
     * "client:port" the TCP external port is mapped to, or null.
     */
    public synchronized String getMapping(int externalPort) {
        String[] mapping = mappings.get("TCP " + externalPort);
        return mapping == null ? null : mapping[0] + ":" + mapping[1];
    }

    // SSDP: answer each M-SEARCH for the gateway with the location of the description
    @Override
    public void run() {
        byte[] buffer = new byte[2048];
        Pattern stLine = Pattern.compile("(?im)^ST:\\s*(\\S+)");
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(packet);
                String search = new String(buffer, 0, packet.getLength(), "US-ASCII");
                Matcher st = stLine.matcher(search);
                if (!search.startsWith("M-SEARCH") || !st.find()) {
                    continue;
                }
                String target = st.group(1);
                if (target.equals("ssdp:all") || target.equals("upnp:rootdevice")) {
                    target = DEVICE_TYPE;
                } else if (!target.equals(DEVICE_TYPE)) {
                    continue;
                }
                byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=120\r\nEXT:\r\n"
                        + "LOCATION: http://127.0.0.1:" + getListeningPort() + "/rootDesc.xml\r\n"
                        + "SERVER: Linux UPnP/1.0 RouterStandIn/1.0\r\nST: " + target + "\r\n"
                        + "USN: " + UDN + "::" + target + "\r\n\r\n").getBytes("US-ASCII");
                ssdp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop(), or a reply that could not be sent
            }
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getUri().equals("/rootDesc.xml")) {
            return newFixedLengthResponse(Response.Status.OK, "text/xml", DESCRIPTION);
        }
        if (!session.getUri().equals("/ctl/IPConn") || session.getMethod() != Method.POST) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found");
        }
        try {
            Map<String, String> files = new HashMap<String, String>();
            session.parseBody(files);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(new InputSource(new StringReader(files.get("postData"))));
            String action = session.getHeaders().get("soapaction");
            action = action.substring(action.indexOf('#') + 1).replace("\"", "").trim();
            String key = arg(request, "NewProtocol") + " " + arg(request, "NewExternalPort");
            String out = "";
            synchronized (this) {
                if (action.equals("GetExternalIPAddress")) {
                    out = "<NewExternalIPAddress>" + wanAddress + "</NewExternalIPAddress>";
                } else if (action.equals("AddPortMapping")) {
                    // Replaces any entry for the same protocol and port, whichever client holds
                    // it, where a gateway following WANIPConnection answers 718
                    // ConflictInMappingEntry when another client has it; lease duration and remote
                    // host are not read.
                    mappings.put(key, new String[] { arg(request, "NewInternalClient"),
                            arg(request, "NewInternalPort"), arg(request, "NewPortMappingDescription") });
                } else if (action.equals("GetSpecificPortMappingEntry")) {
                    String[] mapping = mappings.get(key);
                    if (mapping == null) {
                        return error(714, "NoSuchEntryInArray");
                    }
                    // Lease duration always reads 0, since leases are neither kept nor expired.
                    out = "<NewInternalPort>" + mapping[1] + "</NewInternalPort><NewInternalClient>" + mapping[0]
                            + "</NewInternalClient><NewEnabled>1</NewEnabled><NewPortMappingDescription>"
                            + mapping[2] + "</NewPortMappingDescription><NewLeaseDuration>0</NewLeaseDuration>";
                } else if (action.equals("DeletePortMapping")) {
                    if (mappings.remove(key) == null) {
                        return error(714, "NoSuchEntryInArray");
                    }
                } else {
                    // Every other WANIPConnection action, such as GetGenericPortMappingEntry or
                    // GetStatusInfo, gets 401 Invalid Action here.
                    return error(401, "Invalid Action");
                }
            }
            return newFixedLengthResponse(Response.Status.OK, "text/xml; charset=\"utf-8\"", envelope("<u:" + action
                    + "Response xmlns:u=\"" + SERVICE_TYPE + "\">" + out + "</u:" + action + "Response>"));
        } catch (Exception e) {
            return error(402, "Invalid Args");
        }
    }

    private static String arg(Document request, String name) {
        NodeList nodes = request.getElementsByTagNameNS("*", name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }

    private static Response error(int code, String description) {
        return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/xml; charset=\"utf-8\"", envelope(
                "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                + "<errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\"?>\r\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body
                + "</s:Body></s:Envelope>";
    }
}

/*
 * Stand-in for the base library's Communication, which is not part of alkms-http and can't be had
 * here: sends its driver's heartbeat and signed HTTP/1.1 requests over TCP to the driver's host and
 * port, and returns the body of each reply.
 */
package cn.torbenia.net;

import cn.torbenia.exceptions.TAException;
import cn.torbenia.kits.Forms;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Communication {

    private static final int TIMEOUT_MILLIS = 30000;

    private final HsmDriver driver;

    public Communication(HsmDriver driver) {
        this.driver = driver;
    }

    /**
     * Sends the driver's heartbeat as is and hands the reply's body to the driver; a refusal
     * throws with the reply text in hex as the extended error message.
     */
    public void heartbeat() throws TAException {
        byte[] request = driver.packageHeartbeat();
        if (null == request) {
            throw new TAException("The heartbeat to %s:%d could not be built", driver.getHost(), driver.getPort());
        }
        byte[] reply = exchange(request);
        if (!driver.parseHeartbeat(reply)) {
            TAException e = new TAException("The heartbeat to %s:%d was refused", driver.getHost(), driver.getPort());
            e.setExtErrorMsg(Forms.byteToHexString(reply));
            throw e;
        }
    }

    /**
     * Adds Host and the Authorization completed with the access key and the driver's signature to
     * the request line and headers given, sends them with the body and returns the reply's body.
     */
    public byte[] buffSwapForTXKMS_HTTP(String posthead, Map<String, String> headers, String body,
                                        String authorizationCenter) throws TAException {
        String host = driver.getHost() + ":" + driver.getPort();
        String signature = driver.geneHMACForTXYUN(driver.kmsSk, body, headers.get("X-TC-Timestamp"), host);
        StringBuilder request = new StringBuilder(posthead);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        request.append("Host: ").append(host).append("\r\n")
                .append("Authorization: TC3-HMAC-SHA256 Credential=").append(driver.kmsAk)
                .append(authorizationCenter).append("Signature=").append(signature).append("\r\n\r\n");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.writeBytes(request.toString().getBytes(StandardCharsets.UTF_8));
        // The driver counts Content-Length and signs in the platform charset.
        bytes.writeBytes(body.getBytes());
        return exchange(bytes.toByteArray());
    }

    private byte[] exchange(byte[] request) throws TAException {
        try (Socket socket = new Socket(driver.getHost(), driver.getPort())) {
            socket.setSoTimeout(TIMEOUT_MILLIS);
            socket.getOutputStream().write(request);
            socket.getOutputStream().flush();
            InputStream in = new BufferedInputStream(socket.getInputStream());
            readLine(in);
            int length = -1;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0 && "Content-Length".equalsIgnoreCase(line.substring(0, colon).trim())) {
                    length = Integer.parseInt(line.substring(colon + 1).trim());
                }
            }
            return length < 0 ? in.readAllBytes() : in.readNBytes(length);
        } catch (IOException | NumberFormatException e) {
            throw new TAException(e, "The exchange with " + driver.getHost() + ":" + driver.getPort() + " failed");
        }
    }

    /**
     * One line of the reply's head without its line end; empty at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}

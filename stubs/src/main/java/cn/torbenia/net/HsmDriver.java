/*
 * Stand-in for the base library's HsmDriver, which is not part of alkms-http and can't be had
 * here: the configured device a driver talks to, and the hooks each driver fills in.
 */
package cn.torbenia.net;

import cn.torbenia.exceptions.TAException;

import com.alibaba.fastjson.JSONObject;

public abstract class HsmDriver {

    private String host;
    private int port;

    protected String kmsAk;
    protected String kmsSk;
    protected String kmsHmacAlgorithm;

    /**
     * The model and the size of a length head serve binary devices; the HTTP exchange of
     * Communication needs neither.
     */
    public HsmDriver(String model, short msgBuffLength) {
    }

    public void configure(String host, int port, String kmsAk, String kmsSk, String kmsHmacAlgorithm) {
        this.host = host;
        this.port = port;
        this.kmsAk = kmsAk;
        this.kmsSk = kmsSk;
        this.kmsHmacAlgorithm = kmsHmacAlgorithm;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    protected abstract byte[] calcLengthHead(int length);

    protected abstract byte[] packageGetSerial();

    protected abstract String parseGetSerial(byte[] bytes);

    /**
     * A whole request, sent as is; null when it can't be built.
     */
    protected abstract byte[] packageHeartbeat();

    /**
     * Given the body of the heartbeat's reply; false refuses the device.
     */
    protected abstract boolean parseHeartbeat(byte[] resp);

    protected abstract boolean checkHealth(JSONObject data);

    protected abstract byte[] packageSendMsg(byte[] bytes);

    protected abstract byte[] parseRspMsg(byte[] resp) throws TAException;

    /**
     * The hex signature of a request to host with this body and timestamp.
     */
    protected abstract String geneHMACForTXYUN(String secretKey, String body, String timestamp, String host);
}

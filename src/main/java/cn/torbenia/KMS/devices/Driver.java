/*
 * Adapts HsmDriver to an HTTP JSON key service. It builds the signed heartbeat request, judges
 * heartbeat and health replies, strips a 4-byte length prefix from framed responses, and sends API
 * calls through post. post adds the content headers and builds the credential scope from the
 * X-TC-Timestamp header. It then hands the request line, headers, body and scope to
 * Communication.buffSwapForTXKMS_HTTP and decodes the reply as UTF-8. One static Driver is shared:
 * getInstance creates it lazily, while getInstances always builds a new one and replaces it.
 */
package cn.torbenia.KMS.devices;

import cn.torbenia.KMS.devices.auth.TencentAuthorization;
import cn.torbenia.KMS.devices.constant.ConstantData;
import cn.torbenia.KMS.devices.params.ApiURL;
import cn.torbenia.exceptions.TAException;
import cn.torbenia.kits.Forms;
import cn.torbenia.logger.Logger;
import cn.torbenia.net.Communication;
import cn.torbenia.net.HsmDriver;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;

public class Driver extends HsmDriver {

    // head 预写入的byte个数
    private static int msgBuffLength = 4;

    private static Driver driver;

    public Driver() {
        super("KMS", (short) msgBuffLength);
    }

    /**
     * Not synchronized itself; ALKMSAPIImpl reaches it only from its synchronized getInstance.
     */
    public static Driver getInstance() {
        if (null == driver) {
            driver = new Driver();
        }
        return driver;
    }


    public static Driver getInstances() {
        driver = new Driver();
        return driver;
    }

    @Override
    protected byte[] calcLengthHead(int length) {
        return new byte[0];
    }

    @Override
    protected byte[] packageGetSerial() {
        return new byte[0];
    }

    @Override
    protected String parseGetSerial(byte[] bytes) {
        return null;
    }



    /**
     * Builds a raw HTTP health-check request with body {}. It is the POST constant, a space, "/",
     * a space and the version constant, then CR LF; each header as key:value CR LF; a blank CR LF;
     * then the body. Header order follows HashMap iteration, so it is not fixed. A signing failure
     * is logged and null is returned.
     */
    @Override
    protected byte[] packageHeartbeat() {
        String data = "{}";
        try {
            String host = getHost()+":"+getPort();
            HashMap<String,String> header = packageHearBeatContent(data.getBytes(), kmsAk, kmsSk, host, kmsHmacAlgorithm,ApiURL.BASE_CHECKHEALTH);
            StringBuffer cmd = new StringBuffer();
            StringBuffer headerLines = new StringBuffer();
            for (Map.Entry<String, String> entry : header.entrySet()
            ) {
                headerLines.append(entry.getKey()).append(":").append(entry.getValue()).append(ConstantData.CR).append(ConstantData.LF);
            }
            cmd.append(ConstantData.POST).append(ConstantData.SPACE).append("/").append(ConstantData.SPACE)
                    .append(ConstantData.VERSION).append(ConstantData.CR).append(ConstantData.LF)
                    .append(headerLines).append(ConstantData.CR).append(ConstantData.LF).append(data)
            ;

            return cmd.toString().getBytes(StandardCharsets.UTF_8);
        } catch (TAException e) {
            Logger.appendError("packageHeartbeat() error. ", e);
            return null;
        }
    }
    /**
     * Sets action, version, timestamp, content-type, Host as host:port and Content-Length (2 for
     * the {} body). It then signs the body, host and timestamp with kmsSk under that timestamp's
     * UTC date. The TC3-HMAC-SHA256 Authorization value has the scope kmsAk/date/kms/tc3_request.
     */
    private HashMap<String,String> packageHearBeatContent(byte[] jsonData,String kmsAk,String kmsSk,String host,String kmsHmacAlgorithm,String command)throws TAException{

        String timestamp=String.valueOf(System.currentTimeMillis()/1000);
        HashMap<String,String> header = new HashMap<>();
        //尝试传入 接口名
        header.put("X-TC-Action",command);
        header.put("X-TC-Version","2019-01-18");
        header.put("X-TC-Timestamp",timestamp);
        header.put("content-type","application/json");
        header.put("Host",host);
        header.put("Content-Length",jsonData.length+"");
        // 头内容获取完毕
        LocalDate today = LocalDate.ofInstant(Instant.ofEpochSecond(Long.parseLong(timestamp)), ZoneOffset.UTC);
        String signedDate=today.toString();
        //根据内容 签名并输出
        String signStr=TencentAuthorization.getSignStr(kmsSk, jsonData, host,timestamp,signedDate);
        String authStr="TC3-HMAC-SHA256 Credential="+kmsAk+"/"+signedDate+ "/kms/tc3_request, SignedHeaders=content-type;host, Signature="+signStr;
        header.put("Authorization",authStr);
        return header;

    }

    /**
     * Healthy only when the reply parses as JSON and holds a Response object with no Error member.
     * A null package, unparsable text or missing Response each log and return false. The bytes are
     * decoded with the platform default charset.
     */
    @Override
    protected boolean parseHeartbeat(byte[] resp) {
        if (null == resp) {
            Logger.appendError("Parse Heartbeat error. the package is null");
            return false;
        }
        String result = new String(resp);
        JSONObject jb;
        try{
            jb = JSONObject.parseObject(result);
        }catch (Exception e){
            Logger.appendError("Change heartBeat response to JSONObject error. The return message is [" +result+ "]");
            return false;
        }
        JSONObject response = jb.getJSONObject("Response");
        // 数据装配
        if (null != response) {
            JSONObject error = response.getJSONObject("Error");
            if (null != error) {
                // Response code is not 0
                Logger.appendError("Parse Heartbeat package error. heartbeat returned is %s", response.toString());
                return false;
            }
            return true;
        } else {
            // Failed to parse the Response field
            Logger.appendError("Failed to parse the Response field in heartbeat, heartbeat returned is [%s]", result);
            return false;
        }

    }

    @Override
    protected boolean checkHealth(JSONObject data) {
        if (data == null){
            return false;
        }
        return ConstantData.KMS_DB_HEALTH.equalsIgnoreCase(data.getString("db"))
                && ConstantData.KMS_HSM_HEALTH.equalsIgnoreCase(data.getString("hsm"))
                ;
    }

    @Override
    protected byte[] packageSendMsg(byte[] bytes) {
        return bytes;
    }

    @Override
    protected byte[] parseRspMsg(byte[] resp) throws TAException {
        int length = ((resp[0] & 0xFF) * 256 + (resp[1] & 0xFF)) * 256 * 256 + ((resp[2] & 0xFF) * 256 + (resp[3] & 0xFF));
        byte[] realData = new byte[length];
        if (resp.length < length + msgBuffLength) {
            // parseRspMsg length error.
            Logger.appendError("parseRspMsg length error.", "");
            throw new TAException("parseRspMsg length error.");
        }
        System.arraycopy(resp, msgBuffLength, realData, 0, length);
        return realData;
    }


    /**
     * Same big-endian decoding as parseRspMsg, applied to the 4-byte head alone. For example, 00
     * 00 00 10 gives 16.
     */
    protected int parseRspLength(byte[] cmdLength) {
        // 从消息头读取消息的大小
        int length = ((cmdLength[0] & 0xFF) * 256 + (cmdLength[1] & 0xFF)) * 256 * 256 + ((cmdLength[2] & 0xFF) * 256 + (cmdLength[3] & 0xFF));
        return length;
    }

    /**
     * Signs body, host and timestamp with secretKey under the timestamp's UTC date and returns
     * only the signature. A non-numeric timestamp or a signing failure is logged and rethrown
     * unchecked.
     */
    protected String geneHMACForTXYUN(String secretKey, String body, String timestamp,String host) {
        try {
            LocalDate today = LocalDate.ofInstant(Instant.ofEpochSecond(Long.parseLong(timestamp)), ZoneOffset.UTC);
            String signedDate=today.toString();
            //根据内容 签名并输出
            String signStr=TencentAuthorization.getSignStr(secretKey, body.getBytes(), host,timestamp,signedDate);
            return signStr;
        } catch (Exception e) {
            Logger.appendError(e, "geneHMACForTXYUN is failed!");
            throw new RuntimeException(e);
        }
    }
    // 中间固定部位

    private String authorizationCenterSuffix = "/kms/tc3_request, SignedHeaders=content-type;host, ";

    /**
     * Mutates the caller's header map by adding content-Type and Content-Length. It requires
     * X-TC-Timestamp as epoch seconds; otherwise Long.parseLong throws NumberFormatException
     * before anything is sent.
     */
    public String post(Communication communicate, Map<String, String> headers, String body) throws TAException {

        if (null==headers){
            headers = new HashMap<>();
        }
        LocalDate today = LocalDate.ofInstant(Instant.ofEpochSecond(Long.parseLong(headers.get("X-TC-Timestamp"))), ZoneOffset.UTC);
        String signedDate = today.toString();
        String authorizationCenter = "/"+signedDate + authorizationCenterSuffix;

        headers.put("content-Type", "application/json");
        // Counts bytes in the platform default charset, not chars. For example, "{}" gives "2",
        // and a multi-byte character adds more than one.
        headers.put("Content-Length",String.valueOf(body.getBytes().length));


        // Only the request line is preformatted. Headers, body and the scope are passed separately
        // to the communication layer.
        StringBuffer posthead = new StringBuffer();
        posthead.append(ConstantData.POST).append(ConstantData.SPACE).append("/").append(ConstantData.SPACE)
                .append(ConstantData.VERSION).append(ConstantData.CR).append(ConstantData.LF);

        Logger.appendDebug("tass http req:" + body);
        //发送信息
        byte[] rsp  = communicate.buffSwapForTXKMS_HTTP(posthead.toString(), headers,body, authorizationCenter);

        Logger.appendDebug("tass http resp length:" + (rsp == null ? 0 : rsp.length));
        String result = null;
        try {
            // Always decoded as UTF-8, whatever charset the reply declares.
            result = new String(rsp, "UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
            Logger.appendError(e,"UnsupportedEncodingException："+ "UTF-8");
            throw new RuntimeException(e);
        }
    }


}

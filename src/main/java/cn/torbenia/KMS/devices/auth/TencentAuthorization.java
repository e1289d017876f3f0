/*
 * Computes a lowercase hex request signature for a JSON POST to the "kms" service. getSignStr
 * hashes the body and places the hash in a canonical request with a fixed method, path, empty
 * query and two headers. It hashes that request and wraps the hash with the timestamp and
 * credential scope into a string-to-sign. It then derives a signing key through chained HMACs over
 * the date, the service and requestType, and returns the hex HMAC of the string-to-sign. The
 * helpers are stateless, and the three constants are shared by the canonical request, the scope
 * and the key chain, so they must stay consistent.
 */
package cn.torbenia.KMS.devices.auth;

import cn.torbenia.exceptions.TAException;
import cn.torbenia.kits.Forms;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 腾讯云授权
 */
public class TencentAuthorization {

    private static final String serviceName = "kms";
    private static final String requestType = "tc3_request";
    /**
     * Must name the same headers as canonicalHeaders in buildCanonicalRequest: lowercase,
     * separated by semicolons, in the same order.
     */
    private static final String signedHeaders = "content-type;host";

    private static final String HmacSHA256 = "HmacSHA256";

    /**
     * @param b 内容
     * @return 16进制（小写）串，SHA-256摘要
     */
    private static String sha256Hex(byte[] b){
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest(b);
            // toLowerCase gives lowercase hex whatever case Forms.byteToHexString emits; a SHA-256
            // digest always yields 64 hex characters.
            return Forms.byteToHexString(d).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // Returns null rather than throwing when the JVM has no SHA-256 provider.
            return null;
        }
    }

    /**
     * @param key 用来计算的key
     * @param msg 消息内容
     * @return HMAC-SHA256结果
     * 消息签名摘要获取
     */
    private static byte[] hmac256(byte[] key,String msg) throws TAException {
        try {
            // Checked before the Mac lookup so that a missing key is reported as TAException.
            if(null == key){
                throw new TAException("the key <"+key+"> is null!");
            }
            Mac mac = Mac.getInstance(HmacSHA256);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key,mac.getAlgorithm());
            mac.init(secretKeySpec);
            // msg.getBytes() uses the platform default charset, while the first key in getSignStr
            // is encoded as UTF-8.
            return mac.doFinal(msg.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new TAException(e,"HmacSHA256is not exist!");
        } catch (InvalidKeyException e) {
            throw new TAException(e,"the key is not exist!");
        }

    }

    /**
     * For host "h" and body hash X the result is
     * "POST\n/\n\ncontent-type:application/json\nhost:h\n\ncontent-type;host\nX". The empty line
     * comes from the trailing newline of the header block followed by the separator.
     */
    private static String buildCanonicalRequest(String hashedRequestPayload,String host){
        String canonicalRequest = "";//规范请求
        String canonicalUri = "/";//URL 绝对路径(URI) 页面资源路径
        String httpRequestMethod = "POST";//请求方式
        String canonicalQueryString = "";//查询字符串 URL 请求参数
        String canonicalHeaders = "content-type:application/json\n" + "host:"+host+"\n";//头部信息
        canonicalRequest =
                httpRequestMethod +
                        "\n" +
                        canonicalUri +
                        "\n" +
                        canonicalQueryString +
                        "\n" +
                        canonicalHeaders +
                        "\n" +
                        signedHeaders +
                        "\n" +
                        hashedRequestPayload;
        return canonicalRequest;
    }

    /**
     * credentialScope is signedDate + "/kms/tc3_request"; signedDate must be the same date that
     * getSignStr feeds into the first HMAC.
     */
    private static String buildStringToSign(String hashedCanonicalRequest,String signedDate,String timestamp){
        //待签名字符串
        String credentialScope = signedDate + "/" + serviceName + "/" + requestType;
        return
                "TC3-HMAC-SHA256" + "\n" +
                        timestamp + "\n" +
                        credentialScope + "\n" +
                        hashedCanonicalRequest;

    }

    /**
     * @param secretKey   密钥
     * @param body        内容
     * @param host        host
     * @param timestamp   时间戳
     * @param signedDate  签名日期
     * @return            签名后的串
     * @throws TAException
     * 腾讯云系列 请求方法：POST、content-type:application/json
     * 1.构建规范请求串
     * <code>
     * CanonicalRequest =
     * HTTPRequestMethod + '\n' +
     * CanonicalURI + '\n' +
     * CanonicalQueryString + '\n' +
     * CanonicalHeaders + '\n' +
     * SignedHeaders + '\n' +
     * HexEncode(Hash.SHA256(RequestPayload))
     * </code>
     * 2.构建待签名串
     * <code>
     * StringToSign =
     * Algorithm + \n +
     * RequestTimestamp + \n +
     * CredentialScope + \n +
     * HexEncode(Hash.SHA256(CanonicalRequest))
     * </code>
     * 3.计算签名
     * 计算签名串：
     * <code>
     * SecretDate = HMAC_SHA256("TC3" + SecretKey,Date)
     * SecretService = HMAC_SHA256(SecretDate,Service)
     * SecretSigning = HMAC_SHA256(SecretService,"tc3_request")
     * Signature = HexEncode(HMAC_SHA256(SecretSigning,StringToSign))
     * </code>
     */
    public static String getSignStr(String secretKey,
                                    byte[] body,
                                    String host,
                                    String timestamp,
                                    String signedDate) throws TAException {
        // 创建规范请求串
        byte[] requestPayload = new byte[body.length];
        // The copy leaves the caller's array untouched; a null body throws NullPointerException at
        // body.length.
        System.arraycopy(body,0,requestPayload,0,body.length);
        String hashedRequestPayload = sha256Hex(requestPayload);
        String canonicalRequest = buildCanonicalRequest(hashedRequestPayload,host);
        // 构建待签名字符串
        String hashedCanonicalRequest = sha256Hex(canonicalRequest.getBytes(StandardCharsets.UTF_8));
        String stringToSign = buildStringToSign(hashedCanonicalRequest,signedDate,timestamp);
        // 计算签名
        byte[] secretDate = hmac256(("TC3" + secretKey).getBytes(StandardCharsets.UTF_8),signedDate);
        byte[] secretService = hmac256(secretDate,serviceName);
        byte[] secretSigning = hmac256(secretService,requestType);
        byte[] signBytes = hmac256(secretSigning,stringToSign);
        String signature = Forms.byteToHexString(signBytes).toLowerCase();
        return signature;
    }



}

/*
 * Stand-in for the KMS server, which can't be had here: an HTTP/1.1 server on 127.0.0.1 that
 * checks the TC3-HMAC-SHA256 signature of each request with its own code and answers the
 * HealthCheck, DescribeKey, GenerateDataKey and Decrypt actions of the KMS API 2019-01-18 for
 * real: each key has a random AES-256 master key, data keys are random and their blobs are
 * AES-GCM under the master key with the EncryptionContext as associated data.
 *
 * Start: KmsServer <port> <SecretId> <SecretKey> <KeyId> [<KeyId> ...]   (port 0: any free one)
 */
package stub.kms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KmsServer {

    /**
     * This server accepts only exactly content-type;host as SignedHeaders, while the real service
     * accepts any signed header list that includes both.
     */
    private static final Pattern AUTHORIZATION = Pattern.compile("TC3-HMAC-SHA256 Credential=(.+)/(\\d{4}-\\d{2}-\\d{2})"
            + "/kms/tc3_request, SignedHeaders=content-type;host, Signature=([0-9a-f]{64})");

    private static final int IV_LENGTH = 12;

    private final String secretId;
    private final String secretKey;
    private final Map<String, SecretKey> masterKeys = new HashMap<>();
    private final Map<String, JSONObject> keyMetadata = new HashMap<>();
    private final Map<String, byte[]> storedDataKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public KmsServer(int port, String secretId, String secretKey, String... keyIds) throws Exception {
        this.secretId = secretId;
        this.secretKey = secretKey;
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        for (String keyId : keyIds) {
            masterKeys.put(keyId, generator.generateKey());
            JSONObject metadata = new JSONObject();
            metadata.put("KeyId", keyId);
            metadata.put("CreateTime", System.currentTimeMillis() / 1000);
            metadata.put("KeyState", "Enabled");
            metadata.put("KeyUsage", "ENCRYPT_DECRYPT");
            keyMetadata.put(keyId, metadata);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        KmsServer kms = new KmsServer(Integer.parseInt(args[0]), args[1], args[2], Arrays.copyOfRange(args, 3, args.length));
        System.out.println("KMS stand-in on 127.0.0.1:" + kms.getPort() + " with keys " + kms.masterKeys.keySet());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        JSONObject response;
        try {
            response = answer(exchange.getRequestHeaders(), body);
        } catch (KmsError e) {
            response = error(e.code, e.getMessage());
        } catch (Exception e) {
            response = error("InvalidParameterValue", e.toString());
        }
        response.put("RequestId", UUID.randomUUID().toString());
        JSONObject reply = new JSONObject();
        reply.put("Response", response);
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JSONObject answer(Headers headers, byte[] body) throws Exception {
        checkSignature(headers, body);
        JSONObject request = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        if (null == request) {
            throw new KmsError("InvalidParameterValue", "The body is not a JSON object");
        }
        // Only X-TC-Action is read here; X-TC-Version, which the real service requires on every
        // request, is never checked.
        String action = String.valueOf(headers.getFirst("X-TC-Action"));
        JSONObject response = new JSONObject();
        switch (action) {
            case "HealthCheck":
                return response;
            case "DescribeKey":
                response.put("KeyMetadata", keyMetadata.get(knownKey(request.getString("KeyId"))));
                return response;
            case "GenerateDataKey":
                return generateDataKey(request, response);
            case "Decrypt":
                return decrypt(request, response);
            default:
                throw new KmsError("InvalidAction", "Unknown action " + action);
        }
    }

    private void checkSignature(Headers headers, byte[] body) throws Exception {
        Matcher credential = AUTHORIZATION.matcher(String.valueOf(headers.getFirst("Authorization")));
        if (!credential.matches() || !credential.group(1).equals(secretId)) {
            throw new KmsError("AuthFailure.SignatureFailure", "The SecretId or the credential is not valid");
        }
        String date = credential.group(2);
        // The timestamp is used only for the date check, with no limit on its distance from this
        // server's clock, while the real service refuses a timestamp more than five minutes off.
        Instant timestamp = Instant.ofEpochSecond(Long.parseLong(headers.getFirst("X-TC-Timestamp")));
        if (!date.equals(LocalDate.ofInstant(timestamp, ZoneOffset.UTC).toString())) {
            throw new KmsError("AuthFailure.SignatureFailure", "The credential's date is not the UTC date of X-TC-Timestamp");
        }
        String canonicalRequest = "POST\n/\n\ncontent-type:" + headers.getFirst("Content-Type") + "\nhost:"
                + headers.getFirst("Host") + "\n\ncontent-type;host\n" + sha256Hex(body);
        String stringToSign = "TC3-HMAC-SHA256\n" + headers.getFirst("X-TC-Timestamp") + "\n" + date
                + "/kms/tc3_request\n" + sha256Hex(canonicalRequest.getBytes(StandardCharsets.UTF_8));
        byte[] signingKey = hmac(hmac(hmac(("TC3" + secretKey).getBytes(StandardCharsets.UTF_8), date), "kms"), "tc3_request");
        String signature = HexFormat.of().formatHex(hmac(signingKey, stringToSign));
        if (!MessageDigest.isEqual(signature.getBytes(), credential.group(3).getBytes())) {
            throw new KmsError("AuthFailure.SignatureFailure", "The signature does not match the request");
        }
    }

    /**
     * NumberOfBytes from 1 to 1024 wins over KeySpec. The blob is the key id and a line end, the
     * IV, then the data key under the master key.
     */
    private JSONObject generateDataKey(JSONObject request, JSONObject response) throws Exception {
        String keyId = knownKey(request.getString("KeyId"));
        Integer numberOfBytes = request.getInteger("NumberOfBytes");
        String keySpec = request.getString("KeySpec");
        int length;
        if (null != numberOfBytes && numberOfBytes >= 1 && numberOfBytes <= 1024) {
            length = numberOfBytes;
        } else if ("AES_128".equals(keySpec)) {
            length = 16;
        } else if ("AES_256".equals(keySpec)) {
            length = 32;
        } else {
            throw new KmsError("InvalidParameterValue", "NumberOfBytes must be 1 to 1024, or KeySpec AES_128 or AES_256");
        }
        byte[] dataKey = new byte[length];
        random.nextBytes(dataKey);
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        blob.writeBytes((keyId + "\n").getBytes(StandardCharsets.UTF_8));
        blob.writeBytes(iv);
        blob.writeBytes(gcm(Cipher.ENCRYPT_MODE, keyId, iv, request.getString("EncryptionContext")).doFinal(dataKey));
        response.put("KeyId", keyId);
        response.put("Plaintext", Base64.getEncoder().encodeToString(dataKey));
        response.put("CiphertextBlob", Base64.getEncoder().encodeToString(blob.toByteArray()));
        if (Boolean.TRUE.equals(request.getBoolean("StoreInKMS"))) {
            String dataKeyId = UUID.randomUUID().toString();
            storedDataKeys.put(dataKeyId, dataKey);
            response.put("DataKeyId", dataKeyId);
        }
        return response;
    }

    private JSONObject decrypt(JSONObject request, JSONObject response) throws Exception {
        byte[] blob = Base64.getDecoder().decode(String.valueOf(request.getString("CiphertextBlob")));
        int end = 0;
        while (end < blob.length && blob[end] != '\n') {
            end++;
        }
        String keyId = knownKey(new String(blob, 0, end, StandardCharsets.UTF_8));
        byte[] iv = Arrays.copyOfRange(blob, end + 1, end + 1 + IV_LENGTH);
        int start = end + 1 + IV_LENGTH;
        byte[] plaintext = gcm(Cipher.DECRYPT_MODE, keyId, iv, request.getString("EncryptionContext"))
                .doFinal(blob, start, blob.length - start);
        response.put("KeyId", keyId);
        response.put("Plaintext", Base64.getEncoder().encodeToString(plaintext));
        return response;
    }

    private String knownKey(String keyId) throws KmsError {
        if (!masterKeys.containsKey(keyId)) {
            throw new KmsError("ResourceUnavailable.CmkNotFound", "The key " + keyId + " does not exist");
        }
        return keyId;
    }

    private Cipher gcm(int mode, String keyId, byte[] iv, String encryptionContext) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, masterKeys.get(keyId), new GCMParameterSpec(128, iv));
        if (null != encryptionContext) {
            cipher.updateAAD(encryptionContext.getBytes(StandardCharsets.UTF_8));
        }
        return cipher;
    }

    private static JSONObject error(String code, String message) {
        JSONObject error = new JSONObject();
        error.put("Code", code);
        error.put("Message", message);
        JSONObject response = new JSONObject();
        response.put("Error", error);
        return response;
    }

    private static String sha256Hex(byte[] bytes) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    private static byte[] hmac(byte[] key, String message) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
    }

    private static class KmsError extends Exception {

        private final String code;

        KmsError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}

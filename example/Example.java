import cn.torbenia.KMS.devices.ALKMSAPIImpl;
import cn.torbenia.KMS.devices.params.response.DecryptResponse;
import cn.torbenia.KMS.devices.params.response.DescribeKeyResponse;
import cn.torbenia.KMS.devices.params.response.GenerateDataKeyResponse;

/**
 * Connects the shared client with a conf file, generates a data key under a key id, decrypts its
 * blob, describes the key and prints each result.
 *
 * Usage: Example <conf> <keyId>
 */
public class Example {

    /**
     * Both arguments are required.
     */
    public static void main(String[] args) throws Exception {
        String conf = args[0];
        String keyId = args[1];
        String encryptionContext = "{\"app\":\"example\"}";

        ALKMSAPIImpl kms = ALKMSAPIImpl.getInstance(conf);

        // The null byte count leaves the length to the AES_256 spec. False stores nothing, so no
        // DataKeyId comes back.
        GenerateDataKeyResponse dataKey = kms.generateDataKey(keyId, "AES_256", null, encryptionContext,
                null, null, null, null, false);
        System.out.println("GenerateDataKey: " + dataKey + " RequestId=" + dataKey.getRequestId());

        // The blob opens only under the encryption context it was made with, so both calls get the
        // same string.
        DecryptResponse decrypted = kms.decrypt(dataKey.getCiphertextBlob(), encryptionContext, null, null);
        System.out.println("Decrypt: " + decrypted + " RequestId=" + decrypted.getRequestId()
                + " same data key: " + decrypted.getPlaintext().equals(dataKey.getPlaintext()));

        DescribeKeyResponse key = kms.describeKey(keyId);
        System.out.println("DescribeKey: " + key + " RequestId=" + key.getRequestId());
    }
}

/*
 * Runs the shared ALKMSAPIImpl client against one KmsServer on a free loopback port, started
 * before all tests and stopped after them. Every test gets the client through getInstance with the
 * same conf file. A success is checked by a null code and the fields of the response bean. A KMS
 * error is checked by the code the server puts in its Error. Blank input is checked by a thrown
 * TAException.
 */
package cn.torbenia.KMS.devices;

import cn.torbenia.KMS.devices.params.response.DecryptResponse;
import cn.torbenia.KMS.devices.params.response.DescribeKeyResponse;
import cn.torbenia.KMS.devices.params.response.GenerateDataKeyResponse;
import cn.torbenia.exceptions.TAException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.util.Base64;

import stub.kms.KmsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The shared client against a KMS stand-in; the refused connect runs first, while no instance
 * exists yet.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ALKMSAPIImplTest {

    private static KmsServer kms;

    private static String conf;

    @BeforeAll
    static void startKms() throws Exception {
        // Port 0 lets the server bind any free port, and the conf file carries that port with the
        // access key and the matching secret.
        kms = new KmsServer(0, "AKID-shared", "shared-secret", "key-1");
        conf = KmsConf.write(kms.getPort(), "AKID-shared", "shared-secret");
    }

    @AfterAll
    static void stopKms() {
        kms.stop();
    }

    private static ALKMSAPIImpl client() throws Exception {
        return ALKMSAPIImpl.getInstance(conf);
    }

    @Test
    @Order(1)
    void wrongSecretIsRefusedAtConnectWithTheKmsText() throws Exception {
        // The access key is the server's, but the secret is one it doesn't hold, so the HMAC the
        // server computes over the request differs and it answers AuthFailure.SignatureFailure.
        String wrongSecret = KmsConf.write(kms.getPort(), "AKID-shared", "other-secret");
        TAException e = assertThrows(TAException.class, () -> ALKMSAPIImpl.getInstance(wrongSecret));
        // The message must end with the server's JSON reply inside square brackets, followed by a
        // period; (?s) lets .* run across line breaks in that text.
        assertTrue(e.getMessage().matches("(?s).*\\[\\{\"Response\":.*AuthFailure\\.SignatureFailure.*}]\\."), e.getMessage());
    }

    @Test
    void describeKeyGivesTheKeyMetadata() throws Exception {
        DescribeKeyResponse key = client().describeKey("key-1");
        assertNull(key.getCode());
        assertEquals("key-1", key.getKeyMetadata().getKeyId());
        assertEquals("Enabled", key.getKeyMetadata().getKeyState());
        assertNotNull(key.getRequestId());
    }

    @Test
    void unknownKeyComesBackWithTheKmsError() throws Exception {
        DescribeKeyResponse key = client().describeKey("no-such-key");
        // The server answers an unknown key id with an Error whose Code is
        // ResourceUnavailable.CmkNotFound, and the call returns that in the bean instead of
        // throwing.
        assertEquals("ResourceUnavailable.CmkNotFound", key.getCode());
        assertNotNull(key.getMsg());
        assertNull(key.getKeyMetadata());
    }

    @Test
    void generateDataKeyGivesAStoredKeyOfTheSpec() throws Exception {
        // With no NumberOfBytes, AES_128 makes the server draw 16 random bytes; it returns a
        // DataKeyId only when the request carries StoreInKMS true.
        GenerateDataKeyResponse dataKey = client().generateDataKey("key-1", "AES_128", null, null, null, null, null, null, true);
        assertNull(dataKey.getCode());
        assertEquals("key-1", dataKey.getKeyId());
        // Plaintext is Base64, so 16 decoded bytes are the full AES_128 length.
        assertEquals(16, Base64.getDecoder().decode(dataKey.getPlaintext()).length);
        assertNotNull(dataKey.getCiphertextBlob());
        assertNotNull(dataKey.getDataKeyId());
    }

    @Test
    void decryptGivesTheDataKeyBackUnderItsOwnContextOnly() throws Exception {
        ALKMSAPIImpl client = client();
        // 24 lies within 1 to 1024, so the server makes a 24-byte key with no KeySpec; no
        // DataKeyId is expected back.
        GenerateDataKeyResponse dataKey = client.generateDataKey("key-1", null, 24, "{\"user\":\"a\"}", null, null, null, null, false);
        assertNull(dataKey.getDataKeyId());
        DecryptResponse decrypted = client.decrypt(dataKey.getCiphertextBlob(), "{\"user\":\"a\"}", null, null);
        assertEquals(dataKey.getPlaintext(), decrypted.getPlaintext());
        assertEquals("key-1", decrypted.getKeyId());
        // The server feeds the EncryptionContext to AES-GCM as associated data, so another context
        // fails the tag check and the exception comes back as an InvalidParameterValue Error.
        DecryptResponse refused = client.decrypt(dataKey.getCiphertextBlob(), "{\"user\":\"b\"}", null, null);
        assertEquals("InvalidParameterValue", refused.getCode());
        assertNull(refused.getPlaintext());
    }

    @Test
    void blankInputsAreRejectedBeforeSending() throws Exception {
        ALKMSAPIImpl client = client();
        assertThrows(TAException.class, () -> client.describeKey(" "));
        assertThrows(TAException.class, () -> client.generateDataKey("key-1", "", null, null, null, null, null, null, null));
    }
}

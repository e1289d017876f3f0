/*
 * Checks that a password passed to getInstance works as the secret key when the conf file has no
 * kmsSk, since the server's signature check needs that secret.
 */
package cn.torbenia.KMS.devices;

import org.junit.jupiter.api.Test;

import stub.kms.KmsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ALKMSAPIImplPasswordTest {

    @Test
    void passwordTakesThePlaceOfTheSecretInTheFile() throws Exception {
        KmsServer kms = new KmsServer(0, "AKID-password", "kept-out-of-file", "key-p");
        try {
            // KmsConf.write with a null kmsSk leaves the kmsSk line out of the file, so the secret
            // can only come from the second argument.
            ALKMSAPIImpl client = ALKMSAPIImpl.getInstance(KmsConf.write(kms.getPort(), "AKID-password", null), "kept-out-of-file");
            assertEquals("key-p", client.describeKey("key-p").getKeyMetadata().getKeyId());
        } finally {
            kms.stop();
        }
    }
}

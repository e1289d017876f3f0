package cn.torbenia.KMS.devices;

import org.junit.jupiter.api.Test;

import stub.kms.KmsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ALKMSMultiAPIImplTest {

    @Test
    void twoClientsReachTheirOwnKmsWithTheirOwnCredentials() throws Exception {
        KmsServer first = new KmsServer(0, "AKID-first", "first-secret", "key-first");
        KmsServer second = new KmsServer(0, "AKID-second", "second-secret", "key-second");
        try {
            ALKMSMultiAPIImpl one = new ALKMSMultiAPIImpl(KmsConf.write(first.getPort(), "AKID-first", "first-secret"));
            ALKMSMultiAPIImpl other = new ALKMSMultiAPIImpl(KmsConf.write(second.getPort(), "AKID-second", null), "second-secret");
            assertEquals("key-first", one.describeKey("key-first").getKeyMetadata().getKeyId());
            assertEquals("key-second", other.describeKey("key-second").getKeyMetadata().getKeyId());
            assertEquals("ResourceUnavailable.CmkNotFound", other.describeKey("key-first").getCode());
        } finally {
            first.stop();
            second.stop();
        }
    }
}

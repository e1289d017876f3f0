/*
 * Checks ALKMSMultiAPIImpl, which is built with new, so two instances can reach two servers with
 * different credentials at the same time. It also checks that the credential date is the UTC date
 * of the timestamp, even when the JVM's default zone is on another date.
 */
package cn.torbenia.KMS.devices;

import org.junit.jupiter.api.Test;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import stub.kms.KmsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ALKMSMultiAPIImplTest {

    @Test
    void twoClientsReachTheirOwnKmsWithTheirOwnCredentials() throws Exception {
        KmsServer first = new KmsServer(0, "AKID-first", "first-secret", "key-first");
        KmsServer second = new KmsServer(0, "AKID-second", "second-secret", "key-second");
        try {
            ALKMSMultiAPIImpl one = new ALKMSMultiAPIImpl(KmsConf.write(first.getPort(), "AKID-first", "first-secret"));
            // This conf has no kmsSk, so the secret for the second server comes only from the
            // password argument.
            ALKMSMultiAPIImpl other = new ALKMSMultiAPIImpl(KmsConf.write(second.getPort(), "AKID-second", null), "second-secret");
            assertEquals("key-first", one.describeKey("key-first").getKeyMetadata().getKeyId());
            assertEquals("key-second", other.describeKey("key-second").getKeyMetadata().getKeyId());
            // The key exists only on the first server, so CmkNotFound through the second client
            // shows that this client reached its own server.
            assertEquals("ResourceUnavailable.CmkNotFound", other.describeKey("key-first").getCode());
        } finally {
            first.stop();
            second.stop();
        }
    }

    @Test
    void signsWithTheUtcDateOfTheTimestampWhereverTheHostIs() throws Exception {
        // A zone whose date is not the UTC date at this moment
        TimeZone zone = TimeZone.getTimeZone(ZoneOffset.ofHours(LocalTime.now(ZoneOffset.UTC).getHour() < 12 ? -12 : 14));
        // TimeZone.setDefault changes the zone for the whole JVM, so the host zone is saved here
        // and restored in the finally block.
        TimeZone hostZone = TimeZone.getDefault();
        KmsServer kms = new KmsServer(0, "AKID-zone", "zone-secret", "key-zone");
        // At 15:00 UTC the hour is 12 or more, so the zone is UTC+14, where it is already 05:00
        // the next day; before 12:00 UTC, UTC-12 is still on the previous day.
        TimeZone.setDefault(zone);
        try {
            ALKMSMultiAPIImpl client = new ALKMSMultiAPIImpl(KmsConf.write(kms.getPort(), "AKID-zone", "zone-secret"));
            // The server refuses a credential date that is not the UTC date of X-TC-Timestamp, so
            // this success means the client signed with the UTC date.
            assertEquals("key-zone", client.describeKey("key-zone").getKeyMetadata().getKeyId());
        } finally {
            TimeZone.setDefault(hostZone);
            kms.stop();
        }
    }
}

package cn.torbenia.KMS.devices;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes the conf file of a client of a KMS stand-in on this machine; a null kmsSk leaves it out.
 */
class KmsConf {

    static String write(int port, String kmsAk, String kmsSk) throws IOException {
        Path conf = Files.createTempFile("kms", ".properties");
        // The file goes only when the JVM exits, so each call adds one until then.
        conf.toFile().deleteOnExit();
        Files.writeString(conf, "host=127.0.0.1\nport=" + port + "\nkmsAk=" + kmsAk + "\nkmsHmacAlgorithm=HmacSHA256\n"
                + (null == kmsSk ? "" : "kmsSk=" + kmsSk + "\n"));
        return conf.toString();
    }
}

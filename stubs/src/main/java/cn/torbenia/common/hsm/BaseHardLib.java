/*
 * Stand-in for the base library's BaseHardLib, which is not part of alkms-http and can't be had
 * here: reads the configuration, loads the driver of the subclass's model, builds the
 * communication and checks the device with the driver's heartbeat.
 */
package cn.torbenia.common.hsm;

import cn.torbenia.exceptions.TAException;
import cn.torbenia.net.Communication;
import cn.torbenia.net.HsmDriver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class BaseHardLib {

    protected String driverModel;

    protected Communication comm;

    /**
     * conf is the path of a properties file with host, port, kmsAk, kmsSk and kmsHmacAlgorithm.
     */
    public BaseHardLib(String conf) throws TAException {
        this(conf, null);
    }

    /**
     * A password that is not null is the secret key, in place of kmsSk.
     */
    public BaseHardLib(String conf, String password) throws TAException {
        setDriverModel();
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(conf)) {
            properties.load(in);
        } catch (IOException e) {
            throw new TAException(e, "Cannot read the configuration " + conf);
        }
        HsmDriver driver;
        try {
            driver = (HsmDriver) Class.forName("cn.torbenia." + driverModel + ".devices.Driver")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new TAException(e, "No driver of model " + driverModel);
        }
        String port = required(properties, "port", conf);
        try {
            driver.configure(required(properties, "host", conf), Integer.parseInt(port),
                    required(properties, "kmsAk", conf),
                    null != password ? password : required(properties, "kmsSk", conf),
                    required(properties, "kmsHmacAlgorithm", conf));
        } catch (NumberFormatException e) {
            throw new TAException(e, "The port " + port + " in " + conf + " is not a number");
        }
        comm = new Communication(driver);
        comm.heartbeat();
    }

    protected abstract void setDriverModel();

    private static String required(Properties properties, String key, String conf) throws TAException {
        String value = properties.getProperty(key);
        if (null == value || value.trim().isEmpty()) {
            throw new TAException("The key [%s] is missing in %s", key, conf);
        }
        return value.trim();
    }
}

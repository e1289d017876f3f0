/*
 * Joins name and version with a hyphen into "alkms-http-1.0.1", the label both API classes log.
 */
package cn.torbenia.KMS.devices;

public class VERSION {
    private static final String NAME = "alkms-http";

    private static final String VERSION = "1.0.1";
    public static final String VALUE = NAME + '-' + VERSION;
}

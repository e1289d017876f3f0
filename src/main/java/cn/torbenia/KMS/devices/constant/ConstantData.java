/*
 * Shared constants: the protocol version, health messages, validation-type codes and pieces of an
 * HTTP request line.
 */
package cn.torbenia.KMS.devices.constant;

/**
 * KMS 常量
 */
public class ConstantData {
    //ekms http ver
    public final static int HTTP_SUCCESS_CODE = 0;
    public final static String TASS_EKMS_HTTP_VERSION = "v1";
    //health
    public final static String KMS_DB_HEALTH = "DB is running ";
    public final static String KMS_HSM_HEALTH = "HSM is running ";
    //验证类型
    public final static String VALIDATE_TYPE_WHITE_LIST = "0";
    public final static String VALIDATE_TYPE_KEY = "1";
    public final static String VALIDATE_TYPE_WHITE_LIST_AND_KEY = "2";
    public final static String POST = "POST";
    public final static String GET = "GET";
    /**
     * CR followed by LF is the standard HTTP line terminator.
     */
    public final static char CR = '\r';//13 ASCII Hex 0D
    public final static char LF = '\n';//10 ASCII Hex 0A
    public final static String VERSION = "HTTP/1.1";
    public final static String SPACE = " ";


}

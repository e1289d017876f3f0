/*
 * Case-sensitive operation names for the health check and for the three ALKMSInf calls.
 */
package cn.torbenia.KMS.devices.params;

/**
 * 接口名称
 */
public class ApiURL {

    /**
     * params
     */
    public static final String BASE_CHECKHEALTH = "HealthCheck";
    public static final String DescribeKey = "DescribeKey";
    public static final String GenerateDataKey = "GenerateDataKey";
    public static final String Decrypt ="Decrypt";
}

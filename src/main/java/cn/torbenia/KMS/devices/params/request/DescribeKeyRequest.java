/*
 * Parameters for looking up one key. With PascalCase naming, getKeyId serializes as "KeyId" next
 * to the inherited "Action" and "Version".
 */
package cn.torbenia.KMS.devices.params.request;

import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * KMS DescribeKey 请求参数
 */
@JSONType(naming = PropertyNamingStrategy.PascalCase)
public class DescribeKeyRequest extends BaseRequest {

    private String KeyId;

    /**
     * Sets only Action and Version; KeyId stays null until setKeyId.
     */
    public DescribeKeyRequest(String action, String version) {
        super(action, version);
    }

    public DescribeKeyRequest() {

    }

    public DescribeKeyRequest(String action, String version, String keyId) {
        super(action, version);
        KeyId = keyId;
    }

    /**
     * Leaves Action and Version null.
     */
    public DescribeKeyRequest(String keyId) {
        KeyId = keyId;
    }

    @Override
    public String toString() {
        return "DescribeKeyRequest{" +
                "KeyId='" + KeyId + '\'' +
                '}';
    }

    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }
}

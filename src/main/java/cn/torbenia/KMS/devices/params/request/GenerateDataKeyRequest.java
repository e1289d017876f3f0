/*
 * Parameters for generating a data key, serialized by fastjson with PascalCase names, so
 * getStoreInKMS yields "StoreInKMS" and getNumberOfBytes yields "NumberOfBytes". The nine fields
 * follow the argument order of ALKMSInf.generateDataKey. There are four constructors: an empty
 * one, one setting only Action and Version, one setting Action, Version and all nine fields, and
 * one setting the nine fields while leaving Action and Version null.
 */
package cn.torbenia.KMS.devices.params.request;

import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * KMS GenerateDataKey请求参数
 */
@JSONType(naming = PropertyNamingStrategy.PascalCase)
public class GenerateDataKeyRequest extends BaseRequest  {

    private String KeyId;
    private String KeySpec;
    /**
     * Boxed like StoreInKMS so that the field can stay null when a caller does not set it.
     */
    private Integer NumberOfBytes;
    private String EncryptionContext;
    private String EncryptionPublicKey;
    private String EncryptionAlgorithm;
    private String Alias;
    private String Description;
    private Boolean StoreInKMS;

    /**
     * Leaves out Action and Version and prints the public key, alias and description in full.
     */
    @Override
    public String toString() {
        return "GenerateDataKeyRequest{" +
                "KeyId='" + KeyId + '\'' +
                ", KeySpec='" + KeySpec + '\'' +
                ", NumberOfBytes=" + NumberOfBytes +
                ", EncryptionContext='" + EncryptionContext + '\'' +
                ", EncryptionPublicKey='" + EncryptionPublicKey + '\'' +
                ", EncryptionAlgorithm='" + EncryptionAlgorithm + '\'' +
                ", Alias='" + Alias + '\'' +
                ", Description='" + Description + '\'' +
                ", StoreInKMS=" + StoreInKMS +
                '}';
    }

    public GenerateDataKeyRequest() {
    }

    /**
     * The nine data-key fields stay null until their setters are called.
     */
    public GenerateDataKeyRequest(String action, String version) {
        super(action, version);
    }

    /**
     * Seven of the nine fields are Strings, so passing them in the wrong position still compiles.
     * Keep the order KeyId, KeySpec, NumberOfBytes, EncryptionContext, EncryptionPublicKey,
     * EncryptionAlgorithm, Alias, Description, StoreInKMS.
     */
    public GenerateDataKeyRequest(String action, String version, String keyId, String keySpec, Integer numberOfBytes, String encryptionContext, String encryptionPublicKey, String encryptionAlgorithm, String alias, String description, Boolean storeInKMS) {
        super(action, version);
        KeyId = keyId;
        KeySpec = keySpec;
        NumberOfBytes = numberOfBytes;
        EncryptionContext = encryptionContext;
        EncryptionPublicKey = encryptionPublicKey;
        EncryptionAlgorithm = encryptionAlgorithm;
        Alias = alias;
        Description = description;
        StoreInKMS = storeInKMS;
    }

    /**
     * Same field order as the full constructor; Action and Version stay null and can be set later
     * through setAction and setVersion.
     */
    public GenerateDataKeyRequest(String keyId, String keySpec, Integer numberOfBytes, String encryptionContext, String encryptionPublicKey, String encryptionAlgorithm, String alias, String description, Boolean storeInKMS) {
        KeyId = keyId;
        KeySpec = keySpec;
        NumberOfBytes = numberOfBytes;
        EncryptionContext = encryptionContext;
        EncryptionPublicKey = encryptionPublicKey;
        EncryptionAlgorithm = encryptionAlgorithm;
        Alias = alias;
        Description = description;
        StoreInKMS = storeInKMS;
    }

    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    public String getKeySpec() {
        return KeySpec;
    }

    public void setKeySpec(String keySpec) {
        KeySpec = keySpec;
    }

    public Integer getNumberOfBytes() {
        return NumberOfBytes;
    }

    public void setNumberOfBytes(Integer numberOfBytes) {
        NumberOfBytes = numberOfBytes;
    }

    public String getEncryptionContext() {
        return EncryptionContext;
    }

    public void setEncryptionContext(String encryptionContext) {
        EncryptionContext = encryptionContext;
    }

    public String getEncryptionPublicKey() {
        return EncryptionPublicKey;
    }

    public void setEncryptionPublicKey(String encryptionPublicKey) {
        EncryptionPublicKey = encryptionPublicKey;
    }

    public String getEncryptionAlgorithm() {
        return EncryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        EncryptionAlgorithm = encryptionAlgorithm;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Boolean getStoreInKMS() {
        return StoreInKMS;
    }

    public void setStoreInKMS(Boolean storeInKMS) {
        StoreInKMS = storeInKMS;
    }


}

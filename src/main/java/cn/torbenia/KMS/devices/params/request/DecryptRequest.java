/*
 * Parameters for a decrypt call, serialized by fastjson with PascalCase naming: getCiphertextBlob
 * becomes the key "CiphertextBlob" and the inherited getAction becomes "Action". The six-argument
 * constructor also sets Action and Version through BaseRequest. The four-argument constructor
 * leaves them null for setAction and setVersion.
 */
package cn.torbenia.KMS.devices.params.request;

import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * KMS Decrypt 请求参数
 */
@JSONType(naming = PropertyNamingStrategy.PascalCase)
public class DecryptRequest extends BaseRequest {

    private String CiphertextBlob;//待解密的数据，填入Encrypt接口获取到的CiphertextBlob字段的值。
    private String EncryptionContext;//加密上下文，使用对称密钥时该字段为可选字段。使用非对称密钥时该字段必传，且必须与调用Encrypt时填入的EncryptionContext字段一致。
    private String EncryptionPublicKey;//加密公钥，使用非对称密钥时必传，且必须与调用Encrypt时填入的EncryptionPublicKey字段一致。
    private String EncryptionAlgorithm;//加密算法，使用非对称密钥时必传，且必须与调用Encrypt时填入的EncryptionAlgorithm字段一致。

    public DecryptRequest() {
    }

    /**
     * Argument order matches ALKMSInf.decrypt after action and version; all are Strings, so
     * swapped arguments still compile.
     */
    public DecryptRequest(String action, String version, String ciphertextBlob, String encryptionContext, String encryptionPublicKey, String encryptionAlgorithm) {
        super(action, version);
        CiphertextBlob = ciphertextBlob;
        EncryptionContext = encryptionContext;
        EncryptionPublicKey = encryptionPublicKey;
        EncryptionAlgorithm = encryptionAlgorithm;
    }

    /**
     * Action and Version stay null here.
     */
    public DecryptRequest(String ciphertextBlob, String encryptionContext, String encryptionPublicKey, String encryptionAlgorithm) {
        CiphertextBlob = ciphertextBlob;
        EncryptionContext = encryptionContext;
        EncryptionPublicKey = encryptionPublicKey;
        EncryptionAlgorithm = encryptionAlgorithm;
    }

    /**
     * Omits Action and Version and prints the ciphertext and public key in full.
     */
    @Override
    public String toString() {
        return "DecryptRequest{" +
                "CiphertextBlob='" + CiphertextBlob + '\'' +
                ", EncryptionContext='" + EncryptionContext + '\'' +
                ", EncryptionPublicKey='" + EncryptionPublicKey + '\'' +
                ", EncryptionAlgorithm='" + EncryptionAlgorithm + '\'' +
                '}';
    }

    public String getCiphertextBlob() {
        return CiphertextBlob;
    }

    public void setCiphertextBlob(String ciphertextBlob) {
        CiphertextBlob = ciphertextBlob;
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
}

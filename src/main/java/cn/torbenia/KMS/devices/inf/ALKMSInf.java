/*
 * Declares three KMS operations: describing a key, generating a data key and decrypting. Each
 * takes the request fields as separate arguments and returns a typed response. Failures are
 * signalled with TAException.
 */
package cn.torbenia.KMS.devices.inf;

import cn.torbenia.KMS.devices.params.response.DecryptResponse;
import cn.torbenia.KMS.devices.params.response.DescribeKeyResponse;
import cn.torbenia.KMS.devices.params.response.GenerateDataKeyResponse;
import cn.torbenia.exceptions.TAException;

/**
 * 阿里云KMS服务接口
 */
public interface ALKMSInf {

    DescribeKeyResponse describeKey(
            String KeyId
    ) throws TAException;

    /**
     * Arguments follow GenerateDataKeyRequest's fields in order; NumberOfBytes and StoreInKMS are
     * boxed so null can be passed.
     */
    GenerateDataKeyResponse generateDataKey(
            String KeyId,
            String KeySpec,
            Integer NumberOfBytes,
            String EncryptionContext,
            String EncryptionPublicKey,
            String EncryptionAlgorithm,
            String Alias,
            String Description,
            Boolean StoreInKMS
    ) throws TAException;


    DecryptResponse decrypt(
            String CiphertextBlob,
            String EncryptionContext,
            String EncryptionPublicKey,
            String EncryptionAlgorithm
    ) throws TAException;

}

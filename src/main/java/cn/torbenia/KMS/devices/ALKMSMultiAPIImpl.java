/*
 * Offers the same three key-service operations as ALKMSAPIImpl, but as ordinary objects that each
 * own a Driver. The constructor runs the base configuration and then obtains a fresh Driver from
 * Driver.getInstances. Each operation validates input, serializes a request bean with fastjson,
 * sets action, version and timestamp headers and posts through this object's driver on the comm
 * channel. The JSON reply is passed to parseParam for error fields before the result bean is
 * filled.
 */
package cn.torbenia.KMS.devices;

import cn.torbenia.KMS.devices.inf.ALKMSInf;
import cn.torbenia.KMS.devices.params.ApiURL;
import cn.torbenia.KMS.devices.params.request.DecryptRequest;
import cn.torbenia.KMS.devices.params.request.DescribeKeyRequest;
import cn.torbenia.KMS.devices.params.request.GenerateDataKeyRequest;
import cn.torbenia.KMS.devices.params.response.DecryptResponse;
import cn.torbenia.KMS.devices.params.response.DescribeKeyResponse;
import cn.torbenia.KMS.devices.params.response.GenerateDataKeyResponse;
import cn.torbenia.KMS.devices.params.response.KeyMetadataResponse;
import cn.torbenia.KMS.devices.params.response.ResponseBean;
import cn.torbenia.KMS.devices.util.ParamValidater;
import cn.torbenia.common.hsm.BaseHardLib;
import cn.torbenia.exceptions.TAException;
import cn.torbenia.kits.Forms;
import cn.torbenia.logger.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * Callers may create as many of these as they need, unlike the single shared ALKMSAPIImpl.
 */
public class ALKMSMultiAPIImpl extends BaseHardLib implements ALKMSInf {


    /**
     * Set once in the constructor. Driver.getInstances builds a new Driver for each object and
     * also overwrites Driver's static instance, so a later Driver.getInstance returns the Driver
     * of the most recently built object.
     */
    private Driver driver;

    private ALKMSMultiAPIImpl instance = null;

    private final int singleLength = 4096;


    @Override
    protected void setDriverModel() {
        this.driverModel = "KMS";
    }

    /**
     * The base constructor runs first, before any Driver exists. Failures while getting the Driver
     * or logging are rethrown as TAException. When the failure is a TAException with an extended
     * message, that hex string is decoded and appended in brackets.
     */
    public ALKMSMultiAPIImpl(String conf) throws TAException {
        super(conf);
        try {
            this.driver = Driver.getInstances();
            Logger.appendProperties(VERSION.VALUE);
        } catch (Exception e) {
            if (e instanceof TAException && null != ((TAException) e).getExtErrorMsg()) {
                throw new TAException(e.getCause(), e.getMessage() + "[" + new String(Forms.hexStringToByte(((TAException) e).getExtErrorMsg())) + "].");
            }
            throw new TAException(e, e.getMessage());
        }
    }

    /**
     * Password variant with the same error handling; it logs a different label from the
     * single-argument constructor.
     */
    public ALKMSMultiAPIImpl(String conf, String password) throws TAException {
        super(conf, password);
        try {
            this.driver = Driver.getInstances();
            Logger.appendProperties("TassHsmBaseLib-1.6.0.18");
        } catch (Exception e) {
            if (e instanceof TAException && null != ((TAException) e).getExtErrorMsg()) {
                throw new TAException(e.getCause(), e.getMessage() + "[" + new String(Forms.hexStringToByte(((TAException) e).getExtErrorMsg())) + "].");
            }
            throw new TAException(e, e.getMessage());
        }
    }


    /**
     * Same request, parsing and error behaviour as the singleton's describeKey, but sent through
     * this object's own driver. Objects built from different conf values can therefore be used
     * side by side.
     */
    @Override
    public DescribeKeyResponse describeKey(String keyId) throws TAException {
        try {
            // 数据校验
            ParamValidater.isEmpty("keyId", keyId);

            // 数据转换
            DescribeKeyRequest sendBean = new DescribeKeyRequest(keyId);
            String req = JSON.toJSONString(sendBean);
            // Grows to five entries once driver.post adds the content type and length headers.
            HashMap<String,String> header = new HashMap<>(4);
            header.put("X-TC-Action",ApiURL.DescribeKey);
            header.put("X-TC-Version","2019-01-18");
            // Whole seconds since the epoch; driver.post parses it back with Long.parseLong, so it
            // must stay numeric.
            String timestamp=String.valueOf(System.currentTimeMillis()/1000);
            header.put("X-TC-Timestamp",timestamp);
            // The header map is not copied before this call, so post's additions land in this
            // local map.
            String realData = driver.post(comm, header,req);

            // 数据解析
            JSONObject result = JSONObject.parseObject(realData);
            DescribeKeyResponse bean = new DescribeKeyResponse();

            // Its return value is dropped, so an error reply is reported through the bean's code
            // and msg, not an exception.
            this.parseParam(result, bean);
            // Not null here, because parseParam would already have thrown if Response were
            // missing.
            JSONObject data = result.getJSONObject("Response");
            // 数据装配
            if (null != data) {
                KeyMetadataResponse keyMetadata = data.getObject("KeyMetadata", KeyMetadataResponse.class);
                bean.setKeyMetadata(keyMetadata);
                bean.setRequestId(data.getString("RequestId"));
            }
            return bean;
        } catch (Exception e) {
            Logger.appendError(e, "tass req error!");
            throw new TAException(e, e.getMessage());
        }
    }

    /**
     * Sends one GenerateDataKey request. keyId is checked alone, keySpec and numberOfBytes are
     * checked together, and the other arguments are serialized as given.
     */
    @Override
    public GenerateDataKeyResponse generateDataKey(String keyId, String keySpec, Integer numberOfBytes,
                                                   String encryptionContext, String encryptionPublicKey, String encryptionAlgorithm,
                                                   String alias, String description, Boolean storeInKMS) throws TAException {
        try {
            // 数据校验
            ParamValidater.isEmpty("keyId", keyId);
            ParamValidater.isEmptyAll("keySpec", "numberOfBytes", keySpec, numberOfBytes);

            // 数据转换
            GenerateDataKeyRequest sendBean = new GenerateDataKeyRequest(keyId, keySpec, numberOfBytes, encryptionContext,
                    encryptionPublicKey, encryptionAlgorithm, alias, description, storeInKMS);
            String req = JSON.toJSONString(sendBean);
            HashMap<String,String> header = new HashMap<>(4);
            header.put("X-TC-Action",ApiURL.GenerateDataKey);
            header.put("X-TC-Version","2019-01-18");
            String timestamp=String.valueOf(System.currentTimeMillis()/1000);
            header.put("X-TC-Timestamp",timestamp);
            String realData = driver.post(comm, header,req);

            // 数据解析
            JSONObject result = JSONObject.parseObject(realData);
            GenerateDataKeyResponse bean = new GenerateDataKeyResponse();

            this.parseParam(result, bean);
            JSONObject data = result.getJSONObject("Response");
            // 数据装配
            if (null != data) {
                // Values are copied as raw strings with no decoding of Plaintext or
                // CiphertextBlob.
                bean.setRequestId(data.getString("RequestId"));
                bean.setKeyId(data.getString("KeyId"));
                bean.setPlaintext(data.getString("Plaintext"));
                bean.setCiphertextBlob(data.getString("CiphertextBlob"));
                bean.setDataKeyId(data.getString("DataKeyId"));
            }
            return bean;
        } catch (Exception e) {
            Logger.appendError(e, "tass req error!");
            throw new TAException(e, e.getMessage());
        }
    }

    /**
     * Sends one Decrypt request. Only ciphertextBlob is checked; the optional context, key and
     * algorithm go into the bean unchanged.
     */
    @Override
    public DecryptResponse decrypt(String ciphertextBlob, String encryptionContext, String encryptionPublicKey, String encryptionAlgorithm) throws TAException {
        try {
            // 数据校验
            ParamValidater.isEmpty("ciphertextBlob", ciphertextBlob);

            // 数据转换
            DecryptRequest sendBean = new DecryptRequest(ciphertextBlob, encryptionContext, encryptionPublicKey, encryptionAlgorithm);
            String req = JSON.toJSONString(sendBean);
            HashMap<String,String> header = new HashMap<>(4);
            header.put("X-TC-Action",ApiURL.Decrypt);
            header.put("X-TC-Version","2019-01-18");
            String timestamp=String.valueOf(System.currentTimeMillis()/1000);
            header.put("X-TC-Timestamp",timestamp);
            String realData = driver.post(comm, header,req);

            // 数据解析
            JSONObject result = JSONObject.parseObject(realData);
            DecryptResponse bean = new DecryptResponse();

            this.parseParam(result, bean);
            JSONObject data = result.getJSONObject("Response");
            // 数据装配
            if (null != data) {
                bean.setPlaintext(data.getString("Plaintext"));
                bean.setKeyId(data.getString("KeyId"));
                bean.setRequestId(data.getString("RequestId"));
            }
            return bean;
        } catch (Exception e) {
            Logger.appendError(e, "tass req error!");
            throw new TAException(e, e.getMessage());
        }
    }

    /**
     * Returns true for a Response without Error. It returns false after storing the error code and
     * message on bean. It throws for a null result or a missing Response. For example, parsing {}
     * reaches the throw because no Response key exists.
     */
    private boolean parseParam(JSONObject result, ResponseBean bean) throws TAException {
        if (null != result) {
            JSONObject response = result.getJSONObject("Response");
            if (null != response) {
                JSONObject error = response.getJSONObject("Error");
                if (null != error) {
                    // Response code is not 0
                    String code = error.getString("Code");
                    String message = error.getString("Message");
                    bean.setCode(code);
                    bean.setMsg(message);
                    Logger.appendError("Response code is not 0, error code is [%s] and message is [%s].", code, message);
                    return false;
                }
                return true;
            } else {
                // Failed to parse the Response field
                Logger.appendError("Failed to parse the Response field in heartbeat, heartbeat returned is [%s]", result);
                throw new TAException("Failed to parse the Response field in heartbeat, heartbeat returned is [%s]", result);
            }
        } else {
            // Response data is null
            Logger.appendError("Response data is null");
            throw new TAException("Response data is null");
        }
    }

}

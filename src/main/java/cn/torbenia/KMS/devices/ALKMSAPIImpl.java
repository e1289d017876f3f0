/*
 * Exposes three key-service operations (describe a key, generate a data key, decrypt) through one
 * process-wide instance that sends JSON over HTTP. Each operation runs the same steps. It
 * validates its arguments with ParamValidater and serializes a request bean with fastjson. It then
 * sets the action, version and timestamp headers, sends through the static Driver's post on the
 * comm channel, and parses the JSON reply. parseParam checks the reply's Response object and
 * copies any Error code and message onto the response bean before the operation-specific fields
 * are read. getInstance must be called first, since it both builds the instance and sets the
 * static driver every operation uses.
 */
package cn.torbenia.KMS.devices;

import cn.torbenia.KMS.devices.constant.JsonSerializeFilter;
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
 * Both constructors are private, so objects come only from getInstance. The instance and driver
 * fields are static and shared by every caller in the class loader.
 */
public class ALKMSAPIImpl extends BaseHardLib implements ALKMSInf {

    private static String charSet = "UTF-8";
    /**
     * Reassigned from Driver.getInstance on every getInstance call, even after the instance
     * exists. Because ALKMSMultiAPIImpl's use of Driver.getInstances replaces Driver's static
     * instance, this field can end up on the Driver of the most recently built multi object.
     */
    private static Driver driver;

    /**
     * Built by the first successful getInstance call, whose conf (and password) fix the
     * configuration. Later calls with other conf values get this same object back.
     */
    private static ALKMSAPIImpl instance = null;
    private final int singleLength = 4096;

    private static JsonSerializeFilter tassEkmsApiFilter = new JsonSerializeFilter();

    @Override
    protected void setDriverModel() {
        driverModel = "KMS";
    }

    private ALKMSAPIImpl(String conf) throws TAException {
        super(conf);
    }

    private ALKMSAPIImpl(String conf, String password) throws TAException {
        super(conf, password);
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance. A TAException
     * carrying an extended error message is rethrown with that hex string turned into bytes,
     * decoded with the platform charset and appended in brackets. Any other TAException becomes
     * the cause of a new one.
     */
    public static synchronized ALKMSAPIImpl getInstance(String conf) throws TAException {

        try {
            driver = Driver.getInstance();
            if (instance == null) {
                instance = new ALKMSAPIImpl(conf);
                // Runs only when the instance is first built, so the version label is passed to
                // the logger once, not on every call.
                Logger.appendProperties(VERSION.VALUE);
            }
            return instance;
        } catch (TAException e) {
            if (null != e.getExtErrorMsg()) {
                throw new TAException(e.getCause(), e.getMessage() + "[" + new String(Forms.hexStringToByte(e.getExtErrorMsg())) + "].");
            }
            throw new TAException(e, e.getMessage());
        }
    }

    /**
     * Same flow as the single-argument overload, but the password goes to the base constructor.
     * Whichever overload runs first decides how the shared instance is built, and later passwords
     * are ignored.
     */
    public static synchronized ALKMSAPIImpl getInstance(String conf, String password) throws TAException {
        try {
            driver = Driver.getInstance();
            if (instance == null) {
                instance = new ALKMSAPIImpl(conf, password);
                Logger.appendProperties("TassHsmBaseLib-1.6.0.18");
            }
            return instance;
        } catch (TAException e) {
            if (null != e.getExtErrorMsg()) {
                throw new TAException(e.getCause(), e.getMessage() + "[" + new String(Forms.hexStringToByte(e.getExtErrorMsg())) + "].");
            }
            throw new TAException(e, e.getMessage());
        }
    }


    /**
     * Sends one DescribeKey request and returns a bean with the KeyMetadata and RequestId taken
     * from Response. An Error in the reply still yields a returned bean, with code and msg set by
     * parseParam. Validation, network or JSON failures, a null reply and a reply without Response
     * are all logged and rethrown as a TAException wrapping the original.
     */
    @Override
    public DescribeKeyResponse describeKey(String keyId) throws TAException {
        try {
            // 数据校验
            ParamValidater.isEmpty("keyId", keyId);

            // 数据转换
            DescribeKeyRequest sendBean = new DescribeKeyRequest(keyId);
            String req = JSON.toJSONString(sendBean);
            // Driver.post writes content-Type and Content-Length into this same map, so it holds
            // five entries by the time the request is sent.
            HashMap<String,String> header =  new HashMap<>(4);
            header.put("X-TC-Action",ApiURL.DescribeKey);
            header.put("X-TC-Version","2019-01-18");
            // Epoch seconds, truncated. For example, 1700000000123 ms becomes "1700000000". It
            // must stay a plain decimal string because Driver.post runs Long.parseLong on it.
            String timestamp=String.valueOf(System.currentTimeMillis()/1000);
            header.put("X-TC-Timestamp",timestamp);
            // Driver.post adds the content type and length headers and signs with the UTC date of
            // the timestamp, so only the action, version and timestamp are set here.
            String realData = driver.post(comm, header,req);

            // 数据解析
            JSONObject result = JSONObject.parseObject(realData);
            // Created before parsing so parseParam has somewhere to record an error code and
            // message.
            DescribeKeyResponse bean = new DescribeKeyResponse();

            // The boolean is not read, so an error reply still reaches the return. Callers tell
            // success from failure by the bean's code and msg.
            this.parseParam(result, bean);
            // Fetched again because parseParam does not hand it back. If parseParam returned
            // instead of throwing, this object is non-null.
            JSONObject data = result.getJSONObject("Response");
            // 数据装配
            if (null != data) {
                // fastjson maps the nested object onto KeyMetadataResponse by property name. The
                // result is null when the field is absent.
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
     * Sends one GenerateDataKey request. Only keyId, keySpec and numberOfBytes are checked here;
     * the remaining arguments go into the request bean as given. fastjson by default leaves null
     * properties out of the JSON body.
     */
    @Override
    public GenerateDataKeyResponse generateDataKey(String keyId, String keySpec, Integer numberOfBytes,
                                                   String encryptionContext, String encryptionPublicKey,
                                                   String encryptionAlgorithm, String alias,
                                                   String description, Boolean storeInKMS) throws TAException {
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
                // The five fields are copied as raw strings, so any encoding the server applied to
                // Plaintext or CiphertextBlob is left for the caller to undo.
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
     * Sends one Decrypt request. Only ciphertextBlob is checked before sending; the context,
     * public key and algorithm are passed through as given, null included.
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
                // Plaintext is returned exactly as the string in the reply, with no decoding here.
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
     * Has three outcomes. It returns true when Response has no Error. It returns false after
     * copying Error.Code and Error.Message onto bean and logging them. It throws TAException when
     * result is null or lacks a Response object. For example,
     * {"Response":{"Error":{"Code":"X","Message":"m"}}} returns false with code X, while {}
     * throws.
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

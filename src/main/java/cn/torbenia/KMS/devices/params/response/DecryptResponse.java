/*
 * Carries the result of a decrypt call, the plaintext and the key id, both as strings, set through
 * the constructor or the setters.
 */
package cn.torbenia.KMS.devices.params.response;

public class DecryptResponse extends ResponseBean{

    private String Plaintext;

    private String KeyId;


    public DecryptResponse() {
    }

    public DecryptResponse ( String plaintext , String keyId ) {
        Plaintext=plaintext;
        KeyId=keyId;

    }

    @Override
    public String toString ( ) {
        // The returned text includes the plaintext value as-is.
        return "DecryptResponse{" +
                "Plaintext='" + Plaintext + '\'' +
                ", KeyId='" + KeyId + '\'' +
                '}';
    }

    public String getPlaintext ( ) {
        return Plaintext;
    }

    public void setPlaintext ( String plaintext ) {
        Plaintext=plaintext;
    }

    public String getKeyId ( ) {
        return KeyId;
    }

    public void setKeyId ( String keyId ) {
        KeyId=keyId;
    }


}

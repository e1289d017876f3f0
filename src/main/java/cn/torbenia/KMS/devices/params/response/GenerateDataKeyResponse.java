/*
 * Holds the four string results of a generate-data-key call: the key id, the plaintext, the
 * ciphertext blob and the data key id. The four-argument constructor takes them in that order, and
 * each can also be set and read on its own; nothing checks the values or relates them to each
 * other.
 */
package cn.torbenia.KMS.devices.params.response;

public class GenerateDataKeyResponse extends ResponseBean {

    private String KeyId;

    private String Plaintext;

    private String CiphertextBlob;

    private String DataKeyId;

    public GenerateDataKeyResponse ( ) {
    }

    public GenerateDataKeyResponse ( String keyId , String plaintext , String ciphertextBlob , String dataKeyId ) {
        KeyId=keyId;
        Plaintext=plaintext;
        CiphertextBlob=ciphertextBlob;
        DataKeyId=dataKeyId;
    }

    public String getKeyId ( ) {
        return KeyId;
    }

    public void setKeyId ( String keyId ) {
        KeyId=keyId;
    }

    public String getPlaintext ( ) {
        return Plaintext;
    }

    public void setPlaintext ( String plaintext ) {
        Plaintext=plaintext;
    }

    public String getCiphertextBlob ( ) {
        return CiphertextBlob;
    }

    public void setCiphertextBlob ( String ciphertextBlob ) {
        CiphertextBlob=ciphertextBlob;
    }

    public String getDataKeyId ( ) {
        return DataKeyId;
    }

    public void setDataKeyId ( String dataKeyId ) {
        DataKeyId=dataKeyId;
    }

    @Override
    public String toString ( ) {
        // Every field is wrapped in single quotes, so an unset field prints as 'null', and the
        // plaintext is printed as-is.
        return "GenerateDataKeyResponse{" +
                "KeyId='" + KeyId + '\'' +
                ", Plaintext='" + Plaintext + '\'' +
                ", CiphertextBlob='" + CiphertextBlob + '\'' +
                ", DataKeyId='" + DataKeyId + '\'' +
                '}';
    }
}

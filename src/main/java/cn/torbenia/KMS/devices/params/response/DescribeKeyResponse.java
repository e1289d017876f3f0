/*
 * Wraps a single KeyMetadataResponse as the result of a describe-key call; the field stays null
 * when built with the no-argument constructor.
 */
package cn.torbenia.KMS.devices.params.response;

public class DescribeKeyResponse extends ResponseBean {

     private KeyMetadataResponse KeyMetadata ;

     public DescribeKeyResponse ( ) {
     }

     public DescribeKeyResponse ( KeyMetadataResponse keyMetadata ) {
        KeyMetadata=keyMetadata;
    }

     public KeyMetadataResponse getKeyMetadata ( ) {
        return KeyMetadata;
    }

     public void setKeyMetadata ( KeyMetadataResponse keyMetadata ) {
        KeyMetadata=keyMetadata;
    }

    @Override
    public String toString ( ) {
        // The nested part comes from KeyMetadataResponse.toString, or null when unset.
        return "DescribeKeyResponse{" +
                "KeyMetadata=" + KeyMetadata +
                '}';
    }
}

/*
 * Holds the fourteen metadata values that describe one key, with no logic beyond storing and
 * returning them. Text values are Strings, times and numeric codes are boxed Integers and the
 * rotation flag is a Boolean, so any of them can be null when left unset. Values arrive all at
 * once through the fourteen-argument constructor or one by one through setters, and toString
 * renders them as text. DescribeKeyResponse carries one instance of this type.
 */
package cn.torbenia.KMS.devices.params.response;

public class KeyMetadataResponse extends ResponseBean {

    private String KeyId;

    private String Alias;

    /**
     * Boxed Integer rather than int, so an absent value stays null instead of defaulting to 0; the
     * same holds for every other Integer field here.
     */
    private Integer CreateTime;

    private String Description;

    private String KeyState;

    private String KeyUsage;

    private Integer Type;

    private Integer CreatorUin;

    /**
     * Boxed Boolean with three states: true, false, or null when not set; a caller unboxing it
     * into a boolean must handle null first.
     */
    private Boolean KeyRotationEnabled;

    private String Owner;

    private Integer NextRotateTime;

    private Integer DeletionDate;

    private String Origin;

    private Integer ValidTo;

    public KeyMetadataResponse ( ) {
    }

    /**
     * Arguments are positional and map one to one onto the fields in declaration order, from keyId
     * first to vaildTo last, which fills ValidTo; adjacent parameters such as keyState and
     * keyUsage, or type and creatorUin, share a type, so swapping them still compiles.
     */
    public KeyMetadataResponse ( String keyId , String alias , Integer createTime , String description , String keyState , String keyUsage , Integer type , Integer creatorUin , Boolean keyRotationEnabled , String owner , Integer nextRotateTime , Integer deletionDate , String origin , Integer vaildTo ) {
        KeyId=keyId;
        Alias=alias;
        CreateTime=createTime;
        Description=description;
        KeyState=keyState;
        KeyUsage=keyUsage;
        Type=type;
        CreatorUin=creatorUin;
        KeyRotationEnabled=keyRotationEnabled;
        Owner=owner;
        NextRotateTime=nextRotateTime;
        DeletionDate=deletionDate;
        Origin=origin;
        ValidTo=vaildTo;
    }

    public String getKeyId ( ) {
        return KeyId;
    }

    public void setKeyId ( String keyId ) {
        KeyId=keyId;
    }

    public String getAlias ( ) {
        return Alias;
    }

    public void setAlias ( String alias ) {
        Alias=alias;
    }

    public Integer getCreateTime ( ) {
        return CreateTime;
    }

    public void setCreateTime ( Integer createTime ) {
        CreateTime=createTime;
    }

    public String getDescription ( ) {
        return Description;
    }

    public void setDescription ( String description ) {
        Description=description;
    }

    public String getKeyState ( ) {
        return KeyState;
    }

    public void setKeyState ( String keyState ) {
        KeyState=keyState;
    }

    public String getKeyUsage ( ) {
        return KeyUsage;
    }

    public void setKeyUsage ( String keyUsage ) {
        KeyUsage=keyUsage;
    }

    public Integer getType ( ) {
        return Type;
    }

    public void setType ( Integer type ) {
        Type=type;
    }

    public Integer getCreatorUin ( ) {
        return CreatorUin;
    }

    public void setCreatorUin ( Integer creatorUin ) {
        CreatorUin=creatorUin;
    }

    public Boolean getKeyRotationEnabled ( ) {
        return KeyRotationEnabled;
    }

    public void setKeyRotationEnabled ( Boolean keyRotationEnabled ) {
        KeyRotationEnabled=keyRotationEnabled;
    }

    public String getOwner ( ) {
        return Owner;
    }

    public void setOwner ( String owner ) {
        Owner=owner;
    }

    public Integer getNextRotateTime ( ) {
        return NextRotateTime;
    }

    public void setNextRotateTime ( Integer nextRotateTime ) {
        NextRotateTime=nextRotateTime;
    }

    public Integer getDeletionDate ( ) {
        return DeletionDate;
    }

    public void setDeletionDate ( Integer deletionDate ) {
        DeletionDate=deletionDate;
    }

    public String getOrigin ( ) {
        return Origin;
    }

    public void setOrigin ( String origin ) {
        Origin=origin;
    }

    public Integer getValidTo ( ) {
        return ValidTo;
    }

    public void setValidTo ( Integer vaildTo ) {
        ValidTo=vaildTo;
    }

    @Override
    public String toString ( ) {
        // String fields are wrapped in single quotes and Integer and Boolean fields are not, so an
        // unset string prints as 'null' while an unset Integer prints as bare null.
        return "KeyMetadataResponse{" +
                "KeyId='" + KeyId + '\'' +
                ", Alias='" + Alias + '\'' +
                ", CreateTime=" + CreateTime +
                ", Description='" + Description + '\'' +
                ", KeyState='" + KeyState + '\'' +
                ", KeyUsage='" + KeyUsage + '\'' +
                ", Type=" + Type +
                ", CreatorUin=" + CreatorUin +
                ", KeyRotationEnabled=" + KeyRotationEnabled +
                ", Owner='" + Owner + '\'' +
                ", NextRotateTime=" + NextRotateTime +
                ", DeletionDate=" + DeletionDate +
                ", Origin='" + Origin + '\'' +
                ", ValidTo=" + ValidTo +
                '}';
    }
}

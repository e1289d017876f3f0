package cn.torbenia.KMS.devices.params.response;

/**
 * Base of the response beans: the RequestId of the reply, and the Code and Message of its Error,
 * both null when the call succeeded.
 */
public class ResponseBean {

    /**
     * On an error the reply fills this and msg instead of throwing, and a subclass's own fields
     * stay null, so test this first.
     */
    private String code;

    private String msg;

    private String requestId;

    public String getCode ( ) {
        return code;
    }

    public void setCode ( String code ) {
        this.code=code;
    }

    public String getMsg ( ) {
        return msg;
    }

    public void setMsg ( String msg ) {
        this.msg=msg;
    }

    public String getRequestId ( ) {
        return requestId;
    }

    public void setRequestId ( String requestId ) {
        this.requestId=requestId;
    }
}

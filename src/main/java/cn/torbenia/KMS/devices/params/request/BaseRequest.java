/*
 * Holds the Action and Version fields shared by every request class. Subclasses either pass both
 * to the two-argument constructor or leave them null through the no-argument one.
 */
package cn.torbenia.KMS.devices.params.request;

/**
 * 请求基类
 */
public abstract class BaseRequest {

    /**
     * Exposed only through the static getter below.
     */
    private static final long serialVersionUID = 1L;
    private String Action;
    private String Version;

    /**
     * Each subclass shown overrides toString without calling this one, so Action and Version do
     * not appear in their output.
     */
    @Override
    public String toString() {
        return "BaseRequest{" +
                "Action='" + Action + '\'' +
                ", Version='" + Version + '\'' +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public BaseRequest(String action, String version) {
        Action = action;
        Version = version;
    }

    public BaseRequest() {
    }
}

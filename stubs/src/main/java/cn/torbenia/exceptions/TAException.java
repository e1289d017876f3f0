/*
 * Stand-in for the base library's TAException, which is not part of alkms-http and can't be had
 * here: the checked exception of every call, with the optional device text in hex.
 */
package cn.torbenia.exceptions;

public class TAException extends Exception {

    /**
     * Text the device sent back, in hex; null when there is none.
     */
    private String extErrorMsg;

    /**
     * The message is formatted with String.format when args are given.
     */
    public TAException(String message, Object... args) {
        super(args.length > 0 ? String.format(message, args) : message);
    }

    public TAException(Throwable cause, String message) {
        super(message, cause);
    }

    public String getExtErrorMsg() {
        return extErrorMsg;
    }

    public void setExtErrorMsg(String extErrorMsg) {
        this.extErrorMsg = extErrorMsg;
    }
}

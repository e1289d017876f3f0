/*
 * Mutable bean for a command request body, filled through setters after the no-argument
 * constructor. It holds a command name, the command content as a string and a charset. cmdVersion
 * starts as ConstantData.TASS_EKMS_HTTP_VERSION unless overwritten.
 */
package cn.torbenia.KMS.devices.params;

import cn.torbenia.KMS.devices.constant.ConstantData;

/**
 * KMS云接口协议请求包体
 *
 */
public class ProtocolContentEntity {
    /**
     * 命令名称（请区分大小写）
     */

    private String cmdName;

    /**
     * 命令版本 固定"v1"
     */

    private String cmdVersion= ConstantData.TASS_EKMS_HTTP_VERSION;

    /**
     * 请求的命令内容
     */

    private String cmdContent;

    /**
     * Has a getter and setter but is left out of toString.
     */
    private String charset;

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public ProtocolContentEntity() {
    }

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public String getCmdVersion() {
        return cmdVersion;
    }

    public void setCmdVersion(String cmdVersion) {
        this.cmdVersion = cmdVersion;
    }

    public String getCmdContent() {
        return cmdContent;
    }

    public void setCmdContent(String cmdContent) {
        this.cmdContent = cmdContent;
    }

    @Override
    public String toString() {
        return "ProtocolContentEntity{" +
                "cmdName='" + cmdName + '\'' +
                ", cmdVersion='" + cmdVersion + '\'' +
                ", cmdContent='" + cmdContent + '\'' +
                '}';
    }
}

// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core;

/**
 * 消息上下文，在处理器之间传递消息内容及其来源
 */
public class MessageContext {
    private Object content;
    private String address;
    private String protocolName;
    private String gateService;
    private boolean invalidData;

    /**
     * 构造器
     */
    public MessageContext() {
    }

    /**
     * 复制构造器
     *
     * @param context 被复制的消息上下文，为null时得到空的上下文
     */
    public MessageContext(MessageContext context) {
        if (context != null) {
            this.content = context.content;
            this.address = context.address;
            this.protocolName = context.protocolName;
            this.gateService = context.gateService;
            this.invalidData = context.invalidData;
        }
    }

    /**
     * 获取消息内容
     *
     * @return 消息内容
     */
    public Object getContent() {
        return content;
    }

    /**
     * 设置消息内容
     *
     * @param content 消息内容
     */
    public void setContent(Object content) {
        this.content = content;
    }

    /**
     * 获取地址
     *
     * @return 地址
     */
    public String getAddress() {
        return address;
    }

    /**
     * 设置地址
     *
     * @param address 地址
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 获取协议名称
     *
     * @return 协议名称
     */
    public String getProtocolName() {
        return protocolName;
    }

    /**
     * 设置协议名称
     *
     * @param protocolName 协议名称
     */
    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    /**
     * 获取网关发送服务名称
     *
     * @return 网关发送服务名称
     */
    public String getGateService() {
        return gateService;
    }

    /**
     * 设置网关发送服务名称
     *
     * @param gateService 网关发送服务名称
     */
    public void setGateService(String gateService) {
        this.gateService = gateService;
    }

    /**
     * 判断是否为无效数据
     *
     * @return 如果为无效数据返回true，否则返回false
     */
    public boolean isInvalidData() {
        return invalidData;
    }

    /**
     * 设置是否为无效数据
     *
     * @param invalidData 是否为无效数据
     */
    public void setInvalidData(boolean invalidData) {
        this.invalidData = invalidData;
    }
}

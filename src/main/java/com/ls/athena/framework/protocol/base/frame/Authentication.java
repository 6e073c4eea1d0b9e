/*
 * Declares the login contract a connection handler relies on: waking up authentication for a
 * connection id, asking whether that connection is logged on, and looking up its socket address,
 * plus shared string constants used as keys.
 */
package com.ls.athena.framework.protocol.base.frame;

/**
 * 客户端登录认证服务接口
 */
public interface Authentication {
    // 终端编码键
    public final static String TERMINAL_CODE_KEY = "$_terminal_code_key_$";

    // 发送目标服务名称键
    public final static String SEND_SERVICE = "$sendServiceName$";

    public final static String GATE_NUM = "$gateNum$";

    public final static String CONNECT_ID = "$connectId$";

    public final static String PROTOCOL_NAME = "$protocolName$";
    public final static String QUEUE_NAME = "QUEUE_NAME";

    /**
     * 唤醒客户端认证
     *
     * @param connectId 连接控制Id
     */
    public void wakeUp(String connectId);

    /**
     * 判断是否已经登录
     *
     * @param connectId 连接控制Id
     * @return 如果已经登录返回true，否则返回false
     */
    public boolean isLogon(String connectId);

    /**
     * Looks up the socket address recorded for the given connection id.
     */
    public String getSocketAddress(String connectId);
}

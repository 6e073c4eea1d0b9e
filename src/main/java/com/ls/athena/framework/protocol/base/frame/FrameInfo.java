package com.ls.athena.framework.protocol.base.frame;

import java.io.Serializable;

/**
 * 帧信息接口
 */
public interface FrameInfo extends Serializable {

    /**
     * 判断是否为接收帧
     *
     * @return 如果为接收帧返回true，否则返回false
     */
    public boolean isReceive();

    /**
     * 判断是否为请求帧
     *
     * @return 如果是请求帧返回true，否则返回false
     */
    public boolean isRequest();

    /**
     * 判断是否有数据包
     *
     * @return 如果有数据包返回true，否则返回false
     */
    public boolean hasPacket();
}

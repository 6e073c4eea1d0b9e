/*
 * Base frame head that answers hasPacket from its own data, leaving the receive and request flags
 * to subclasses.
 */
package com.ls.athena.framework.protocol.base.frame;

/**
 * 基本帧头抽象类，实现帧信息接口
 *
 */
public abstract class BasicFrameHead extends FrameHead implements FrameInfo {

    private static final long serialVersionUID = 7512524266019242449L;

    /**
     * 判断是否包含数据
     *
     * @return 如果包含数据返回true，否则返回false
     * @see com.ls.athena.framework.protocol.base.frame.FrameInfo#hasPacket()
     */
    @Override
    public boolean hasPacket() {
        // Null data and a zero-length array both count as no packet.
        return getData() != null && getData().length > 0;
    }

}

/*
 * Base for concrete frame packets: adds the confirm flag and CFN contracts to FramePacket and
 * leaves both to subclasses.
 */
package com.ls.athena.framework.protocol.base.frame;

/**
 * 基本帧实例类，实现了应用层确认接口和帧序号接口
 *
 */
public abstract class BasicFramePacket<T extends BasicFrameHead> extends FramePacket<T>
        implements ApplicationConfirm,
        FrameCFN {
    private static final long serialVersionUID = 6229958820857881141L;

    /**
     * 构造器
     *
     * @param stipulationName 协议名称
     */
    public BasicFramePacket(String stipulationName) {
        // The protocol name is only stored by FramePacket.
        super(stipulationName);
    }

}

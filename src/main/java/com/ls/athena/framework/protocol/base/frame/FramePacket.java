/*
 * Base for a protocol frame body that owns its frame head and the protocol name it was created
 * for. The body reads itself from and writes itself to a ByteDataBuffer. The decompose path sets a
 * parsed head through setFrameHead before read. The compose path gets the head through
 * getFrameHead, writes the body and stores the bytes back into that head.
 */
package com.ls.athena.framework.protocol.base.frame;

import com.ls.athena.framework.protocol.base.ByteDataReader;
import com.ls.athena.framework.protocol.base.ByteDataWriter;

import java.io.Serializable;

/**
 * 帧实例抽象类，定义了帧实例的基础结构，包含帧头、协议名称以及读写操作
 */
public abstract class FramePacket<T extends FrameHead> implements Serializable, ByteDataReader, ByteDataWriter {
    private static final long serialVersionUID = 5045635673932755611L;
    /**
     * Public, static and not final, so one value is shared by every packet class.
     */
    public static String PROTOCOL_NAME = "PROTOCOL_NAME$";

    /**
     * Stays null until getFrameHead creates one or setFrameHead supplies one.
     */
    private T frameHead = null;
    private String stipulationName = null;

    /**
     * 构造器
     *
     * @param stipulationName 协议名称
     */
    public FramePacket(String stipulationName) {
        this.stipulationName = stipulationName;
    }

    /**
     * 创建新的帧头
     *
     * @return 新的帧头实例
     */
    protected abstract T newFrameHead();

    /**
     * 获取帧头，未设置时创建新的帧头
     *
     * @return 帧头实例
     */
    public T getFrameHead() {
        // Lazily creates the head, so a packet built for sending always has a head to carry its
        // bytes.
        if (frameHead == null) {
            frameHead = newFrameHead();
        }
        return frameHead;
    }

    /**
     * 设置帧头
     *
     * @param frameHead 帧头实例
     */
    @SuppressWarnings("unchecked")
    protected void setFrameHead(FrameHead frameHead) {
        // The cast is unchecked, so a head of the wrong subclass is not rejected here and only
        // fails where it is later used as T.
        this.frameHead = (T) frameHead;
    }

    /**
     * 获取协议名称
     *
     * @return 协议名称
     */
    public String getStipulationName() {
        return stipulationName;
    }

}

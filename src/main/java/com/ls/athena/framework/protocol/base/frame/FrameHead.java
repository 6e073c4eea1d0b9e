/*
 * Base for a frame head that keeps the frame's data bytes and declares the byte order; reading and
 * writing the rest of the frame is left to subclasses through ByteDataReader and ByteDataWriter.
 */
package com.ls.athena.framework.protocol.base.frame;

import com.ls.athena.framework.protocol.base.ByteDataReader;
import com.ls.athena.framework.protocol.base.ByteDataWriter;

import java.io.Serializable;

/**
 * 帧头抽象类，保存帧的数据部分，并定义帧的字节序
 */
public abstract class FrameHead implements Serializable, ByteDataReader, ByteDataWriter {
    private static final long serialVersionUID = -3815216406420915725L;

    /**
     * Null until setData is called, as SampleFrameHead.read does with the bytes it reads.
     */
    private byte[] data = null;

    /**
     * 获取帧数据
     *
     * @return 帧数据
     */
    public byte[] getData() {
        return data;
    }

    /**
     * 设置帧数据
     *
     * @param data 帧数据
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * 判断是否为大端字节序
     *
     * @return 如果为大端字节序返回true，否则返回false
     */
    public abstract boolean isBigEndian();
}

/*
 * Holds the application part of a sample frame, taken from its head's data: the first byte is the
 * CFN and the rest is the payload, and write puts them back in that order. Whether the packet
 * needs an application confirm comes from the head's control bits.
 */
package com.ls.athena.framework.protocol.base.example;

import com.ls.athena.framework.protocol.base.frame.BasicFramePacket;
import com.ls.pf.base.utils.tools.ByteDataBuffer;

/**
 * 示例协议帧包：CFN（1字节）及其数据
 */
public class SampleFramePacket extends BasicFramePacket<SampleFrameHead> {
    private static final long serialVersionUID = 2930664128753871255L;

    private int cfn;
    /**
     * Empty rather than null, so a packet given only a CFN, like the gateway's confirm reply,
     * writes just its CFN byte.
     */
    private byte[] payload = new byte[0];

    /**
     * 构造器
     *
     * @param stipulationName 协议名称
     */
    public SampleFramePacket(String stipulationName) {
        super(stipulationName);
    }

    @Override
    protected SampleFrameHead newFrameHead() {
        return new SampleFrameHead();
    }

    @Override
    public void read(ByteDataBuffer databuf) throws Exception {
        // For head data 010A0B the CFN is 1 and the payload is the remaining 3 - 1 = 2 bytes,
        // 0A0B; the head's data must hold at least the CFN byte.
        cfn = databuf.readInt8();
        // The payload is the rest of the head's data
        payload = databuf.readBytes(getFrameHead().getData().length - 1);
    }

    @Override
    public void write(ByteDataBuffer databuf) throws Exception {
        databuf.writeInt8(cfn);
        databuf.writeBytes(payload);
    }

    /**
     * 收到的请求帧需要应用层确认
     */
    @Override
    public boolean isNeedConfirm() {
        // Only a control byte with both bits set, such as C0, needs a confirm; 80 or 40 alone does
        // not.
        return getFrameHead().isReceive() && getFrameHead().isRequest();
    }

    @Override
    public int getCFN() {
        return cfn;
    }

    /**
     * 设置帧CFN
     *
     * @param cfn 帧CFN
     */
    public void setCFN(int cfn) {
        this.cfn = cfn;
    }

    /**
     * 获取帧包数据
     *
     * @return 帧包数据
     */
    public byte[] getPayload() {
        return payload;
    }
}

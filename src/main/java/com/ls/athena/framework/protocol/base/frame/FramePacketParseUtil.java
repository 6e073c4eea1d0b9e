package com.ls.athena.framework.protocol.base.frame;

import com.ls.pf.base.utils.tools.ByteDataBuffer;

/**
 * 帧包解析工具类
 */
public class FramePacketParseUtil {

    /**
     * 将帧头中的数据解析为帧包
     *
     * @param frameHead 帧头
     * @param frame     帧包
     * @return 解析后的帧包
     * @throws Exception 如果发生异常
     */
    public static FramePacket<? extends FrameHead> parsePacket(FrameHead frameHead, FramePacket<? extends FrameHead> frame)
            throws Exception {
        // Byte order comes from the head, not the buffer default.
        ByteDataBuffer databuf = new ByteDataBuffer(frameHead.getData());
        databuf.setInBigEndian(frameHead.isBigEndian());
        // The head is attached before read, so the packet's read can already use it.
        frame.setFrameHead(frameHead);
        frame.read(databuf);
        return frame;
    }

}

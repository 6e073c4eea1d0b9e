/*
 * Turns outgoing frame packets into frame heads ready for FrameHeadComposeProcessor. Each packet
 * writes its body in its head's byte order, and the body bytes are stored as that head's data. The
 * content is replaced by the head, or by an array of heads when an array of packets is sent. Other
 * content is left for the chain.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.basic.UnsettledMessageProcessor;
import com.ls.athena.framework.protocol.base.frame.FrameHead;
import com.ls.athena.framework.protocol.base.frame.FramePacket;
import com.ls.pf.base.utils.tools.ByteDataBuffer;

/**
 * 帧包合成处理器
 *
 */
public final class FramePacketComposeProcessor extends UnsettledMessageProcessor {

    /**
     * 将帧包转换为帧头
     *
     * @param framePacket 帧包
     * @return 帧头
     * @throws Exception 如果发生异常
     */
    private FrameHead convertBodyToHead(FramePacket framePacket) throws Exception {
        ByteDataBuffer databuf = new ByteDataBuffer();
        // getFrameHead creates a head when the packet has none, so a new outgoing packet still
        // yields a head.
        FrameHead frameHead = framePacket.getFrameHead();
        // The head decides the byte order of the body, so body and head are encoded the same way.
        databuf.setInBigEndian(frameHead.isBigEndian());
        framePacket.write(databuf);
        // 帧包数据写入帧头
        frameHead.setData(databuf.getBytes());
        return frameHead;
    }

    @Override
    protected boolean doCanProcess(MessageContext context) throws Exception {
        Object obj = context.getContent();
        if (obj instanceof FramePacket) {
            context.setContent(convertBodyToHead((FramePacket) obj));
            return true;
        } else if (obj instanceof FramePacket[]) {
            // The heads keep the order of the packets, so frameHeads[i] always belongs to
            // framePackets[i].
            FramePacket[] framePackets = (FramePacket[]) context.getContent();
            FrameHead[] frameHeads = new FrameHead[framePackets.length];
            for (int i = 0; i < framePackets.length; i++) {
                frameHeads[i] = convertBodyToHead(framePackets[i]);
            }
            context.setContent(frameHeads);
            return true;
        }
        return false;
    }
}

/*
 * Builds a frame packet of the configured class from a received frame head. It creates a new
 * packet for the context's protocol name through the class's public constructor taking one String.
 * FramePacketParseUtil then attaches the head and reads the body from the head's data in the
 * head's byte order. The packet replaces the head as content, and other content is left for the
 * chain.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.basic.UnsettledMessageProcessor;
import com.ls.athena.framework.protocol.base.frame.FrameHead;
import com.ls.athena.framework.protocol.base.frame.FramePacket;
import com.ls.athena.framework.protocol.base.frame.FramePacketParseUtil;

import java.lang.reflect.Constructor;
import java.security.InvalidParameterException;

/**
 * 帧包分解处理器
 */
public final class FramePacketDecomposeProcessor extends UnsettledMessageProcessor {
    /**
     * Must declare a public constructor taking only the protocol name String.
     */
    private Class<? extends FramePacket<? extends FrameHead>> clazz = null;
    /**
     * Cached after the first lookup, so the reflective search runs at most once after a successful
     * lookup.
     */
    private Constructor<? extends FramePacket<? extends FrameHead>> ctorByParam = null;

    /**
     * 构造器
     * 
     * @param clazz 指定帧包类别，该类必须有指定协议参数构造器public T(String
     *            protocolName)，其中T extends FramePacket！
     */
    public FramePacketDecomposeProcessor(Class<? extends FramePacket<? extends FrameHead>> clazz) {
        this.clazz = clazz;
    }

    /**
     * 创建新的帧包
     * 
     * @param stipulationName 协议名称
     * @return 帧实例
     * @throws Exception 创建失败
     */
    private FramePacket<? extends FrameHead> newFramePacket(String stipulationName)
            throws Exception {

        // Looked up on first use, so a class without the required constructor is only reported
        // when the first frame arrives.
        if (ctorByParam == null) {
            try {
                ctorByParam = clazz.getConstructor(String.class);
            } catch (Exception e) {
                // Any failure of the lookup is reported as an InvalidParameterException, and the
                // next frame retries the lookup.
                throw new InvalidParameterException(
                        "clazz FramePacket mast has two param's constructor: param1 is FrameHead's subclass,param2 is String.class!");
            }
        }
        // A new packet is created for every frame, so packets are never reused between messages.
        return ctorByParam.newInstance(stipulationName);
    }

    @Override
    protected boolean doCanProcess(MessageContext context) throws Exception {
        Object obj = context.getContent();
        if (obj instanceof FrameHead) {
            FrameHead frameHead = (FrameHead) obj;
            // The protocol name is read from the context; CommunicationBasicFilter sets it when
            // its doGetStipulationName returns a name, and otherwise it stays unchanged.
            FramePacket<? extends FrameHead> frame = newFramePacket(context.getProtocolName());
            context.setContent(FramePacketParseUtil.parsePacket(frameHead, frame));
            return true;
        }
        return false;
    }
}

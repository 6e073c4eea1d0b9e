/*
 * Parses received bytes into a frame head of the configured class. It creates a new instance for
 * each message, sets the buffer's byte order from it and lets it read itself; the head then
 * replaces the bytes as content. Null content passes through, and other content is left for the
 * chain.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.basic.UnsettledMessageProcessor;
import com.ls.athena.framework.protocol.base.frame.FrameHead;
import com.ls.pf.base.utils.tools.ByteDataBuffer;

/**
 * 帧头分解处理器
 */
public final class FrameHeadDecomposeProcessor extends UnsettledMessageProcessor {
    /**
     * Must have an accessible no-argument constructor, because Class.newInstance uses it for each
     * message.
     */
    private Class<FrameHead> clazz = null;

    /**
     * 构造器
     *
     * @param clazz 指定帧头类别
     */
    public FrameHeadDecomposeProcessor(Class<FrameHead> clazz) {
        this.clazz = clazz;
    }

    @Override
    protected boolean doCanProcess(MessageContext context) throws Exception {
        Object obj = context.getContent();
        if (obj == null) {
            return true;
        } else if (obj instanceof byte[]) {
            byte[] data = (byte[]) obj;
            // A fresh head for each message, so parsed state is never shared between messages.
            FrameHead frameHead = clazz.newInstance();
            ByteDataBuffer databuf = new ByteDataBuffer(data);
            // The byte order comes from the new, still unread instance, so it must be fixed by the
            // head class and cannot depend on the bytes being parsed.
            databuf.setInBigEndian(frameHead.isBigEndian());
            frameHead.read(databuf);
            context.setContent(frameHead);
            return true;
        }
        return false;
    }
}

/*
 * Builds sample frames for the processor tests: hex constants, a context from terminal-1, and
 * helpers that run the head and packet decomposers in turn. The fourth byte of each constant is
 * the control byte: C0 marks received requests, 80 a received non-request and 40 a sent request;
 * the heartbeat's length 0000 leaves it no data and no CFN.
 */
package com.ls.athena.framework.protocol.base;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.framework.protocol.base.example.SampleFrameHead;
import com.ls.athena.framework.protocol.base.example.SampleFramePacket;
import com.ls.athena.framework.protocol.base.frame.FrameHead;
import com.ls.athena.framework.protocol.base.processor.FrameHeadDecomposeProcessor;
import com.ls.athena.framework.protocol.base.processor.FramePacketDecomposeProcessor;

import java.util.List;

import static com.ls.athena.framework.protocol.base.example.SampleGateway.toBytes;

/**
 * 测试用示例帧，经帧头和帧包分解处理器解码
 */
public final class SampleFrames {
    /**
     * 收到的请求帧：CFN 1，数据 0A0B
     */
    public static final String REQUEST = "680300C0010A0B16";
    /**
     * 收到的非请求帧：CFN 2，数据 FF
     */
    public static final String REPLY = "6802008002FF16";
    /**
     * 发送的请求帧：CFN 1
     */
    public static final String SENT = "680100400116";
    /**
     * 收到的心跳帧（无数据）
     */
    public static final String HEARTBEAT = "680000C016";

    /**
     * 示例帧头类别
     */
    @SuppressWarnings("unchecked")
    public static final Class<FrameHead> HEAD = (Class<FrameHead>) (Class<?>) SampleFrameHead.class;

    private SampleFrames() {
    }

    /**
     * 来自 terminal-1 的消息上下文
     */
    public static MessageContext context(Object content) {
        MessageContext context = new MessageContext();
        context.setAddress("terminal-1");
        context.setContent(content);
        return context;
    }

    /**
     * 解码帧头，返回内容为帧头的上下文
     */
    public static MessageContext head(String hex) throws Exception {
        MessageContext context = context(toBytes(hex));
        // The decomposer replaces the byte content with the decoded head; no forward name is set,
        // so its return value is ignored.
        new FrameHeadDecomposeProcessor(HEAD).process(context);
        return context;
    }

    /**
     * 解码帧包
     */
    public static SampleFramePacket packet(String hex) throws Exception {
        MessageContext context = head(hex);
        // Works on the head left in the content by head(), since the packet reads its CFN and
        // payload from the head's data.
        new FramePacketDecomposeProcessor(SampleFramePacket.class).process(context);
        return (SampleFramePacket) context.getContent();
    }

    /**
     * 记录收到的上下文的处理器
     */
    public static MessageProcessor recorder(List<MessageContext> contexts) {
        return context -> {
            contexts.add(context);
            // Returning null ends the chain once the context is recorded.
            return null;
        };
    }
}

/*
 * Checks the link step on terminal and other links, and the abend step, using heads decoded from
 * the SampleFrames constants.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.framework.protocol.base.SampleFrames;
import org.junit.Test;

import static com.ls.athena.framework.protocol.base.SampleFrames.context;
import static com.ls.athena.framework.protocol.base.SampleFrames.head;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 链路器与链路异常终止处理器测试
 */
public class LinkProcessorTest {

    /**
     * Every link here forwards to packet; only the terminal flag differs.
     */
    private static LinkProcessor link(boolean isTerminal) {
        LinkProcessor link = new LinkProcessor();
        link.setTerminal(isTerminal);
        link.setForwardName("packet");
        return link;
    }

    /**
     * 终端连接：发送帧和无数据的接收帧停止，有数据的接收帧继续
     */
    @Test
    public void terminalLinkPassesOnlyReceivedFramesWithData() throws Exception {
        LinkProcessor link = link(true);

        // SENT's control byte 40 lacks the receive bit, so it stops on a terminal link.
        assertNull(link.process(head(SampleFrames.SENT)));
        // HEARTBEAT is received but carries no data.
        assertNull(link.process(head(SampleFrames.HEARTBEAT)));
        assertEquals("packet", link.process(head(SampleFrames.REQUEST)));
    }

    /**
     * 非终端连接：接收的请求帧停止，其他帧继续；空内容和非帧内容都停止
     */
    @Test
    public void otherLinkStopsReceivedRequests() throws Exception {
        LinkProcessor link = link(false);

        // REQUEST's control byte C0 marks a received request, which stops on a non-terminal link.
        assertNull(link.process(head(SampleFrames.REQUEST)));
        assertEquals("packet", link.process(head(SampleFrames.REPLY)));
        // SENT is a request but not received, so it passes.
        assertEquals("packet", link.process(head(SampleFrames.SENT)));
        // Null and raw bytes are not heads, and both stop.
        assertNull(link.process(context(null)));
        assertNull(link.process(context(new byte[] {1})));
    }

    /**
     * 无效数据在链路异常终止处理器结束，其他数据继续
     */
    @Test
    public void abendEndsInvalidData() throws Exception {
        LinkAbendProcessor abend = new LinkAbendProcessor();
        abend.setForwardName("head");
        MessageContext invalid = context(new byte[] {(byte) 0xAA});
        invalid.setInvalidData(true);

        // Invalid data ends here.
        assertNull(abend.process(invalid));
        // Without the invalid flag even a lone start byte goes on to head.
        assertEquals("head", abend.process(context(new byte[] {0x68})));
    }
}

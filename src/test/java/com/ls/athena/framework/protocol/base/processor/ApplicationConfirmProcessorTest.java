/*
 * Checks that the confirm step asks its builder for a reply to each packet that needs one and runs
 * the chain from the name the builder returns, while the packet itself still goes on to the
 * confirm step's forward name.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.chain.ChainMessageProcessor;
import com.ls.athena.framework.protocol.base.SampleFrames;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import static com.ls.athena.framework.protocol.base.SampleFrames.context;
import static com.ls.athena.framework.protocol.base.SampleFrames.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * 应用确认处理器测试
 */
public class ApplicationConfirmProcessorTest {

    /**
     * 每个确认从其返回的名称开始运行流程，返回null时不发送
     */
    @Test
    public void eachConfirmRunsTheChainFromTheNameReturnedForIt() throws Exception {
        // Handed out one per call: the first confirm goes to send-a, the second to send-b, and the
        // third, null, is sent nowhere.
        Queue<String> names = new LinkedList<String>(Arrays.asList("send-a", "send-b", null));
        List<MessageContext> reachedA = new ArrayList<MessageContext>();
        List<MessageContext> reachedB = new ArrayList<MessageContext>();
        ChainMessageProcessor chain = new ChainMessageProcessor();
        ApplicationConfirmProcessor confirm = new ApplicationConfirmProcessor(context -> names.poll());
        confirm.setForwardName("cfn");
        chain.addProcessor("confirm", confirm);
        chain.addProcessor("send-a", SampleFrames.recorder(reachedA));
        chain.addProcessor("send-b", SampleFrames.recorder(reachedB));

        for (int i = 0; i < 3; i++) {
            // The step returns its forward name cfn whatever name the builder gave.
            assertEquals("cfn", confirm.process(context(packet(SampleFrames.REQUEST))));
        }
        // One context each shows the null third confirm reached neither step.
        assertEquals(1, reachedA.size());
        assertEquals(1, reachedB.size());
    }

    /**
     * 只有需要确认的帧包才确认；其他内容不继续；未加入流程时失败
     */
    @Test
    public void confirmsOnlyPacketsThatNeedOne() throws Exception {
        List<MessageContext> asked = new ArrayList<MessageContext>();
        ApplicationConfirmProcessor confirm = new ApplicationConfirmProcessor(SampleFrames.recorder(asked));
        confirm.setForwardName("cfn");
        // REPLY's control byte 80 lacks the request bit, so it needs no confirm.
        MessageContext reply = context(packet(SampleFrames.REPLY));

        assertEquals("cfn", confirm.process(reply));
        // The builder was never asked.
        assertTrue(asked.isEmpty());
        // Content that is not a packet ends the chain.
        assertNull(confirm.process(context(new byte[] {1})));
        try {
            // A processor not added to a chain has nowhere to run the returned name and throws.
            new ApplicationConfirmProcessor(context -> "send").process(context(packet(SampleFrames.REQUEST)));
            fail();
        } catch (RuntimeException e) {
            assertEquals("流程模块未初始化完成!", e.getMessage());
        }
    }
}

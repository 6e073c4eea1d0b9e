package com.ls.athena.framework.protocol.base.reprocessor;

import com.ls.athena.core.MessageContext;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 重发队列测试：请求以"req"开头，终端发来的报文以"t:"开头，"close"关闭其地址，"req-boom"发送时抛出异常，
 * "req-direct"不重发，"req-unsent"发送后未处理，"t:repeat"是重复的应答
 */
public class MessageReprocessorTest {
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private TestReprocessor reprocessor;

    /**
     * 测试用重发处理器，按地址排队，重发2次
     */
    private class TestReprocessor extends MessageReprocessor {

        TestReprocessor(int interval) {
            super(interval, 2, 1, 1, false, "reprocess");
            setForwardName("up");
            setProcessor(context -> {
                log.add("send " + context.getContent());
                if ("req-boom".equals(context.getContent())) {
                    throw new IllegalStateException("boom");
                }
                return null;
            });
        }

        private String content(MessageContext context) {
            return String.valueOf(context.getContent());
        }

        @Override
        protected boolean doCanProcess(MessageContext context) {
            return true;
        }

        @Override
        protected boolean doIsTerminal(MessageContext context) {
            return content(context).startsWith("t:");
        }

        @Override
        protected boolean doIsRequest(MessageContext context) {
            return content(context).contains("req");
        }

        @Override
        protected boolean doIsRepeated(MessageContext context) {
            return content(context).equals("t:repeat");
        }

        @Override
        protected boolean doIsReprocess(MessageContext context) {
            return !content(context).equals("req-direct");
        }

        @Override
        protected boolean doIsClose(MessageContext context) {
            return content(context).equals("close");
        }

        @Override
        protected boolean doIsProcessed(MessageContext context) {
            return !content(context).equals("req-unsent");
        }

        @Override
        protected String doGetKey(MessageContext context) {
            return context.getAddress();
        }

        @Override
        protected void doBeforeReprocess(MessageContext context) {
        }

        @Override
        protected void doAfterReprocess(MessageContext context, int state) {
            String[] states = {"SUCCESS", "FAIL", "PROCESSING", "ERROR"};
            log.add(states[state] + " " + context.getContent());
            if (state == ReprocessEvent.PROCESSING) {
                context.setContent(null);
            }
        }
    }

    private String receive(String address, Object content) throws Exception {
        MessageContext context = new MessageContext();
        context.setAddress(address);
        context.setContent(content);
        return reprocessor.process(context);
    }

    private List<String> awaitLog(int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (log.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    @After
    public void stop() {
        reprocessor.stop();
    }

    /**
     * 请求立即发送，每个间隔重发至次数；无应答时先报PROCESSING再报FAIL，并清空其地址的队列
     */
    @Test
    public void withoutAReplyReportsProcessingThenFailAndEmptiesTheQueue() throws Exception {
        reprocessor = new TestReprocessor(50);
        receive("A", "req1");
        receive("A", "req2");
        // The poller starts once the entry holds its message: it drops an entry that is still empty
        awaitLog(1);
        reprocessor.start();

        assertEquals(Arrays.asList("send req1", "send req1", "PROCESSING req1", "send req1", "send req1",
                "FAIL req1", "send req1"), awaitLog(7));
        receive("A", "req3");
        assertEquals("send req3", awaitLog(8).get(7));
    }

    /**
     * 应答以SUCCESS移除队首并发送下一条报文
     */
    @Test
    public void aReplyRemovesTheHeadAndSendsTheNext() throws Exception {
        reprocessor = new TestReprocessor(60000);
        receive("A", "req1");
        receive("A", "req2");
        awaitLog(1);
        receive("A", "t:ack");

        assertEquals(Arrays.asList("send req1", "SUCCESS req1", "send req2"), awaitLog(3));
    }

    /**
     * 关闭移除其地址的排队报文
     */
    @Test
    public void aCloseRemovesTheQueuedMessagesOfItsAddress() throws Exception {
        reprocessor = new TestReprocessor(60000);
        receive("A", "req1");
        receive("A", "req2");
        receive("A", "close");
        receive("A", "req3");

        assertEquals(Arrays.asList("send req1", "FAIL close", "send close", "send req3"), awaitLog(4));
    }

    /**
     * 发送抛出异常时报ERROR并转到下一条报文
     */
    @Test
    public void aSendThatThrowsReportsErrorAndMovesOn() throws Exception {
        reprocessor = new TestReprocessor(60000);
        receive("A", "req-boom");
        receive("A", "req2");

        assertEquals(Arrays.asList("send req-boom", "ERROR req-boom", "send req2"), awaitLog(3));
    }

    /**
     * 布尔内容、非请求和不重发的请求直接发送；终端请求继续；数组逐个处理；重复的应答不移除队首；
     * 未处理的发送关闭队首
     */
    @Test
    public void dispatchRules() throws Exception {
        reprocessor = new TestReprocessor(60000);

        assertNull(receive("A", Boolean.TRUE));
        assertNull(receive("A", "note"));
        assertNull(receive("A", "req-direct"));
        assertEquals("up", receive("A", "t:req"));
        receive("A", new Object[] {"req1", "req2"});
        awaitLog(4);
        receive("A", "t:repeat");
        receive("A", "t:ack");
        assertEquals(Arrays.asList("send true", "send note", "send req-direct", "send req1", "SUCCESS req1",
                "send req2"), awaitLog(6));

        receive("B", "req-unsent");
        receive("B", "req5");
        assertEquals(Arrays.asList("send req-unsent", "FAIL req-unsent", "send req-unsent", "send req5"),
                awaitLog(10).subList(6, 10));
    }
}

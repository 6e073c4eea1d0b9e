/*
 * Tests the per-address retry queue through a subclass whose hooks classify each message by its
 * string content and key it by address. Every send, every before-retry call and every reported
 * state is appended to one shared log. Each test compares the log's order with an expected list.
 * Sends and retries happen on other threads, so awaitLog polls until the log reaches a given size
 * or 5 seconds pass. The slow latch holds one send open so that the only pool thread stays busy.
 */
package com.ls.athena.framework.protocol.base.reprocessor;

import com.ls.athena.core.MessageContext;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 重发队列测试：请求以"req"开头，终端发来的报文以"t:"开头，"close"关闭其地址，"req-boom"发送时抛出异常，
 * "req-direct"不重发，"req-unsent"发送后未处理，"req-slow"的发送等待slow放行，"t:repeat"是重复的应答
 */
public class MessageReprocessorTest {
    /**
     * Appended to from the test thread and from pool and timer threads, so the list is
     * synchronized.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch slow = new CountDownLatch(1);
    private TestReprocessor reprocessor;

    /**
     * 测试用重发处理器，按地址排队，重发2次
     */
    private class TestReprocessor extends MessageReprocessor {

        /**
         * The interval is the retry spacing in milliseconds; the tests use 50 for fast retries,
         * 600 for the timing test and 60000 where no retry may reach the log.
         */
        TestReprocessor(int interval) {
            super(interval, 2, 1, 1, false, "reprocess");
            setForwardName("up");
            // Each send is logged first, so a throwing or blocking send still shows up. "req-boom"
            // throws to drive the ERROR path. "req-slow" blocks up to 5 seconds on the latch.
            setProcessor(context -> {
                log.add("send " + context.getContent());
                if ("req-boom".equals(context.getContent())) {
                    throw new IllegalStateException("boom");
                }
                if ("req-slow".equals(context.getContent())) {
                    slow.await(5, TimeUnit.SECONDS);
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
            log.add("before " + context.getContent());
        }

        /**
         * The names are indexed by the state value, so this relies on the four event codes being 0
         * to 3 in this order.
         */
        @Override
        protected void doAfterReprocess(MessageContext context, int state) {
            String[] states = {"SUCCESS", "FAIL", "PROCESSING", "ERROR"};
            log.add(states[state] + " " + context.getContent());
            if (state == ReprocessEvent.PROCESSING) {
                context.setContent(null);
            }
        }
    }

    /**
     * A fresh context is built for every call, and the name returned by process is passed back so
     * dispatchRules can check null against the forward name.
     */
    private String receive(String address, Object content) throws Exception {
        MessageContext context = new MessageContext();
        context.setAddress(address);
        context.setContent(content);
        return reprocessor.process(context);
    }

    /**
     * The copy is taken under the list's own lock so that no append happens while it is made;
     * awaitLog(0) just takes a snapshot.
     */
    private List<String> awaitLog(int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (log.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    /**
     * Every test assigns reprocessor before doing anything else, so it is set by the time this
     * runs.
     */
    @After
    public void stop() {
        reprocessor.stop();
    }

    /**
     * 请求立即发送，每个间隔重发至次数；无应答时先报PROCESSING再报FAIL，并清空其地址的队列
     */
    @Test
    public void withoutAReplyReportsProcessingThenFailAndEmptiesTheQueue() throws Exception {
        // Trace at 50 ms: req1 is sent, then retried once (2 sends), reported PROCESSING, then
        // gets another round of 2 sends and is reported FAIL. req2 queued behind it is never sent,
        // and req3 starts a fresh round.
        reprocessor = new TestReprocessor(50);
        reprocessor.start();
        receive("A", "req1");
        receive("A", "req2");

        assertEquals(Arrays.asList("before req1", "send req1", "send req1", "PROCESSING req1", "before req1",
                "send req1", "send req1", "FAIL req1", "send req1"), awaitLog(9));
        receive("A", "req3");
        // Entries 9 and 10 must be req3's, proving the queue for A was emptied and not left
        // blocked.
        assertEquals(Arrays.asList("before req3", "send req3"), awaitLog(11).subList(9, 11));
    }

    /**
     * 新地址的报文在线程池忙时尚未入队，轮询线程不移除其空队列，报文照常重发
     */
    @Test
    public void aNewEntryWaitingForThePoolIsKeptAndRetried() throws Exception {
        reprocessor = new TestReprocessor(600);
        reprocessor.start();
        receive("B", "req-slow");
        Thread.sleep(300);
        // The only pool thread is still sending req-slow, so A's entry stays empty past the first poll
        receive("A", "req1");
        // Timeline: req-slow at 0 ms, A's req1 at 300 ms, the first poll at about 600 ms, release
        // at 750 ms, so A's entry is still empty at that poll.
        Thread.sleep(450);
        slow.countDown();

        long end = System.currentTimeMillis() + 5000;
        // Two sends of req1 means the first send plus one retry, so the entry was kept.
        while (Collections.frequency(awaitLog(0), "send req1") < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(2, Collections.frequency(awaitLog(0), "send req1"));
    }

    /**
     * 应答以SUCCESS移除队首并发送下一条报文
     */
    @Test
    public void aReplyRemovesTheHeadAndSendsTheNext() throws Exception {
        reprocessor = new TestReprocessor(60000);
        receive("A", "req1");
        receive("A", "req2");
        // Waits until req1 is in flight so the ack answers req1 and cannot arrive before it is
        // sent.
        awaitLog(1);
        receive("A", "t:ack");

        assertEquals(Arrays.asList("before req1", "send req1", "SUCCESS req1", "before req2", "send req2"),
                awaitLog(5));
    }

    /**
     * 关闭移除其地址的排队报文
     */
    @Test
    public void aCloseRemovesTheQueuedMessagesOfItsAddress() throws Exception {
        reprocessor = new TestReprocessor(60000);
        receive("A", "req1");
        receive("A", "req2");
        // The expected log reports FAIL with the close message's content, sends the close itself,
        // and never sends req2; req3 then begins a new round.
        receive("A", "close");
        receive("A", "req3");

        assertEquals(Arrays.asList("before req1", "send req1", "FAIL close", "send close", "before req3",
                "send req3"), awaitLog(6));
    }

    /**
     * 发送抛出异常时报ERROR并转到下一条报文
     */
    @Test
    public void aSendThatThrowsReportsErrorAndMovesOn() throws Exception {
        reprocessor = new TestReprocessor(60000);
        receive("A", "req-boom");
        receive("A", "req2");

        // After the throwing send, req2 must still follow, so one error does not stop the queue.
        assertEquals(Arrays.asList("before req-boom", "send req-boom", "ERROR req-boom", "before req2",
                "send req2"), awaitLog(5));
    }

    /**
     * 布尔内容、非请求和不重发的请求直接发送；终端请求继续；数组逐个处理；重复的应答不移除队首；
     * 未处理的发送关闭队首，下一条报文从头计数
     */
    @Test
    public void dispatchRules() throws Exception {
        reprocessor = new TestReprocessor(60000);

        // A Boolean, a non-request and a request marked not to retry are each sent once with no
        // before entry, and process returns null.
        assertNull(receive("A", Boolean.TRUE));
        assertNull(receive("A", "note"));
        assertNull(receive("A", "req-direct"));
        // "t:req" is both terminal and a request; it yields the forward name and adds nothing to
        // the log.
        assertEquals("up", receive("A", "t:req"));
        // Each array element is queued on its own, so req2 waits behind req1.
        receive("A", new Object[] {"req1", "req2"});
        awaitLog(5);
        // The repeated reply must not produce SUCCESS; only the following "t:ack" does.
        receive("A", "t:repeat");
        receive("A", "t:ack");
        assertEquals(Arrays.asList("send true", "send note", "send req-direct", "before req1", "send req1",
                "SUCCESS req1", "before req2", "send req2"), awaitLog(8));

        // Because req-unsent counts as not processed, it is reported FAIL straight away and sent,
        // and req5 on the same address starts a new round.
        receive("B", "req-unsent");
        receive("B", "req5");
        assertEquals(Arrays.asList("before req-unsent", "send req-unsent", "FAIL req-unsent", "send req-unsent",
                "before req5", "send req5"), awaitLog(14).subList(8, 14));
    }
}

/*
 * Checks the split step built from SampleSplitter: the frames of one chunk reach the forward name
 * as separate contexts in order, either on the calling thread or through a named pool, and the
 * step fails outside a chain.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.chain.ChainMessageProcessor;
import com.ls.athena.framework.protocol.base.SampleFrames;
import com.ls.athena.framework.protocol.base.example.SampleSplitter;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.ls.athena.framework.protocol.base.SampleFrames.context;
import static com.ls.athena.framework.protocol.base.example.SampleGateway.toBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * 帧分割处理器测试
 */
public class FrameSplitProcessorTest {
    /**
     * 15 bytes: the 8-byte REQUEST frame followed by the 7-byte REPLY frame.
     */
    private static final String TWO_FRAMES = SampleFrames.REQUEST + SampleFrames.REPLY;

    /**
     * 一个字节块中的两帧作为两条消息到达转发名称
     */
    @Test
    public void sendsEachFrameToTheForwardName() throws Exception {
        List<MessageContext> frames = new ArrayList<MessageContext>();
        ChainMessageProcessor chain = new ChainMessageProcessor();
        FrameSplitProcessor split = new FrameSplitProcessor(SampleSplitter.class);
        split.setForwardName("abend");
        chain.addProcessor("split", split);
        chain.addProcessor("abend", SampleFrames.recorder(frames));

        // Processing starts at split so the forward name abend is found in the same chain.
        chain.process(context(toBytes(TWO_FRAMES)), "split");

        assertEquals(2, frames.size());
        assertArrayEquals(toBytes(SampleFrames.REQUEST), (byte[]) frames.get(0).getContent());
        // Frames arrive in the order they stand in the chunk.
        assertArrayEquals(toBytes(SampleFrames.REPLY), (byte[]) frames.get(1).getContent());
        // The address is carried into each frame's context.
        assertEquals("terminal-1", frames.get(1).getAddress());
    }

    /**
     * 线程数大于0时帧经线程池到达
     */
    @Test
    public void sendsFramesThroughThePool() throws Exception {
        // Synchronized because pool threads may add to it at the same time.
        List<String> threads = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch arrived = new CountDownLatch(2);
        ChainMessageProcessor chain = new ChainMessageProcessor();
        // A thread count above zero sends frames through a pool.
        FrameSplitProcessor split = new FrameSplitProcessor(SampleSplitter.class, 2);
        // Pool thread names start with this name, which the loop below checks.
        split.setPoolName("split-pool");
        split.setForwardName("abend");
        chain.addProcessor("split", split);
        chain.addProcessor("abend", context -> {
            threads.add(Thread.currentThread().getName());
            arrived.countDown();
            return null;
        });

        chain.process(context(toBytes(TWO_FRAMES)), "split");

        // Waits up to five seconds for both frames; false means a frame never arrived.
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        // Each name is added before countDown, so both are listed once the latch opens.
        for (String thread : threads) {
            assertTrue(thread, thread.startsWith("split-pool"));
        }
    }

    /**
     * 未加入流程时失败
     */
    @Test
    public void failsWithoutAChain() throws Exception {
        try {
            // Not added to a chain, the step has no chain to pass frames to.
            new FrameSplitProcessor(SampleSplitter.class).process(context(toBytes(TWO_FRAMES)));
            fail();
        } catch (RuntimeException e) {
            assertEquals("流程模块未初始化完成!", e.getMessage());
        }
    }
}

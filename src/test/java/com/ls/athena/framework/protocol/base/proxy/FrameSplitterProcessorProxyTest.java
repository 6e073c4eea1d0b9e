/*
 * Checks that a splitter proxy placed in a chain under "split" cuts one byte buffer into frames
 * and hands each frame to the processor named by its forward name. With a thread count of 0 the
 * test expects delivery on the calling thread. With a thread count above 0 it expects delivery on
 * a pool thread. chainWithProxy builds the chain for each test. A recording processor under
 * "abend" stores every delivered context and its thread in the two lists, which each test then
 * checks.
 */
package com.ls.athena.framework.protocol.base.proxy;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.chain.ChainMessageProcessor;
import com.ls.athena.framework.protocol.base.SampleFrames;
import com.ls.athena.framework.protocol.base.example.SampleSplitter;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.ls.athena.framework.protocol.base.SampleFrames.context;
import static com.ls.athena.framework.protocol.base.example.SampleGateway.toBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * 帧拆分器代理测试
 */
public class FrameSplitterProcessorProxyTest {
    /**
     * Both lists are synchronized because in the pool case the recording processor adds to them
     * from a pool thread while the test thread reads them.
     */
    private final List<MessageContext> frames = Collections.synchronizedList(new ArrayList<MessageContext>());
    private final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());

    /**
     * The proxy forwards to "abend", so the recording processor must be registered under exactly
     * that name in the same chain.
     */
    private ChainMessageProcessor chainWithProxy(int threadCount) {
        ChainMessageProcessor chain = new ChainMessageProcessor();
        FrameSplitterProcessorProxy proxy = new FrameSplitterProcessorProxy();
        proxy.setThreadCount(threadCount);
        proxy.setForwardName("abend");
        chain.addProcessor("split", proxy);
        chain.addProcessor("abend", context -> {
            threads.add(Thread.currentThread());
            frames.add(context);
            // Returning null ends the chain's loop, so each frame stops at the recorder.
            return null;
        });
        proxy.setProcessor(new SampleSplitter(null));
        return chain;
    }

    /**
     * 拆分器将每帧转发到代理的转发名称
     */
    @Test
    public void forwardsEachFrameUnderTheForwardName() throws Exception {
        // REQUEST and REPLY are joined into one buffer, so two frames must come out of a single
        // call; with no threads the frames are checked at once without waiting.
        chainWithProxy(0).process(context(toBytes(SampleFrames.REQUEST + SampleFrames.REPLY)), "split");

        // Frames must arrive in input order: REQUEST first, then REPLY.
        assertEquals(2, frames.size());
        assertArrayEquals(toBytes(SampleFrames.REQUEST), (byte[]) frames.get(0).getContent());
        assertArrayEquals(toBytes(SampleFrames.REPLY), (byte[]) frames.get(1).getContent());
    }

    /**
     * 线程数大于0时帧在线程池中转发
     */
    @Test
    public void forwardsThroughAPoolWithAThreadCount() throws Exception {
        chainWithProxy(1).process(context(toBytes(SampleFrames.REQUEST)), "split");

        // With a pool, process may return before the frame is delivered, so poll every 5 ms for up
        // to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (frames.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(1, frames.size());
        // Proves the recording processor ran on a thread other than the test thread.
        assertNotSame(Thread.currentThread(), threads.get(0));
    }
}

/*
 * Feeds every message into a BasicSplitter subclass created once, on first use. Before the first
 * message, the chain and its forward name must be set, because the splitter's downstream is a
 * chain proxy built with that name. When threadCount is above zero, the proxy is wrapped in a
 * named thread pool. Later calls reuse the same splitter, and stop also stops it when it handles
 * ProcessorEvent.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.ProcessorEvent;
import com.ls.athena.core.asynchronous.PoolMessageProcessor;
import com.ls.athena.core.chain.ChainAwareMessageProcessor;
import com.ls.athena.core.chain.ChainMessageProcessor;
import com.ls.athena.core.chain.ChainProxyMessageProcessor;
import com.ls.athena.framework.protocol.base.frame.BasicSplitter;

import java.lang.reflect.Constructor;

/**
 * 帧分割处理器
 *
 */
public final class FrameSplitProcessor extends ChainAwareMessageProcessor {
    /**
     * The splitter class; it needs a public constructor taking one MessageProcessor.
     */
    private Class<? extends BasicSplitter> clazz;
    /**
     * Above zero it is the pool's thread count; zero or less means the splitter calls the chain
     * directly.
     */
    private int threadCount;
    /**
     * Only read while the splitter is built, so changes after the first message have no effect.
     */
    private String poolName;

    /**
     * 构造器
     *
     * @param clazz 分割器（BasicSplitter的子类）
     */
    public FrameSplitProcessor(Class<? extends BasicSplitter> clazz) {
        // Zero threads means no pool.
        this(clazz, 0);
    }

    /**
     * 构造器
     *
     * @param clazz       分割器（BasicSplitter的子类）
     * @param threadCount 指定线程数，大于0时使用该数量的线程池，否则不使用线程池
     */
    public FrameSplitProcessor(Class<? extends BasicSplitter> clazz, int threadCount) {
        this.clazz = clazz;
        this.threadCount = threadCount;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    /**
     * Volatile so the double-checked test sees a fully built splitter published by another thread.
     */
    private volatile MessageProcessor processor = null;

    /**
     * 获取消息处理器，首次调用时构建分割器
     *
     * @return 消息处理器
     */
    private MessageProcessor getProcessor() {
        if (processor == null) {
            // The lock is the class object, so building a splitter in one instance waits for a
            // build in any other instance.
            synchronized (FrameSplitProcessor.class) {
                if (processor == null) {
                    // The chain is attached from outside, so a message that arrives before that
                    // fails here and a later message retries the build.
                    ChainMessageProcessor chainProcessor = getChainProcessor();
                    if (chainProcessor == null) {
                        throw new RuntimeException("流程模块未初始化完成!");
                    }
                    // 构建完成前不对外发布
                    MessageProcessor current = new ChainProxyMessageProcessor(chainProcessor, getForwardName());
                    if (threadCount > 0) {
                        // Every message the splitter sends downstream then runs on the pool's
                        // threads instead of the caller's thread.
                        current = new PoolMessageProcessor(current, threadCount);
                        ((PoolMessageProcessor) current).setPoolName(poolName);
                    }
                    try {
                        Constructor<? extends BasicSplitter> ctorByParam = clazz.getConstructor(MessageProcessor.class);
                        processor = ctorByParam.newInstance(current);
                    } catch (Exception e) {
                        // Clears the field so a later message retries the build and does not see a
                        // missing splitter as built.
                        processor = null;
                        throw new RuntimeException("clazz has not one param constructor!");
                    }
                    // The forward name is used by the proxy and cleared once the splitter is built, so
                    // the proxy alone carries it afterwards; a failed build keeps it for the next try.
                    setForwardName(null);
                }
            }
        }
        return processor;
    }

    @Override
    protected boolean doCanProcess(MessageContext context) throws Exception {
        // Every message goes to the splitter and is always reported as handled.
        getProcessor().process(context);
        return true;
    }

    @Override
    public void stop() throws Exception {
        // The pool and splitter are only stopped when the splitter is a ProcessorEvent; a splitter
        // never built is skipped.
        super.stop();
        if (processor instanceof ProcessorEvent) {
            ((ProcessorEvent) processor).stop();
        }
    }
}

// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core.asynchronous;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.ProcessorEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池消息处理器，将消息交给线程池中的线程处理
 */
public class PoolMessageProcessor implements MessageProcessor, ProcessorEvent {
    private final MessageProcessor processor;
    private final ThreadPoolExecutor pool;
    private final AtomicInteger threadNumber = new AtomicInteger();
    private volatile String poolName = "pool";

    /**
     * 构造器
     *
     * @param processor   消息处理器
     * @param threadCount 线程数
     */
    public PoolMessageProcessor(MessageProcessor processor, int threadCount) {
        this(processor, threadCount, threadCount, false);
    }

    /**
     * 构造器
     *
     * @param processor      消息处理器
     * @param minThreadCount 最小线程数
     * @param maxThreadCount 最大线程数
     * @param isDynamic      是否动态调整线程数，是则空闲线程超时后退出，只保留最小线程数
     */
    public PoolMessageProcessor(MessageProcessor processor, int minThreadCount, int maxThreadCount,
            boolean isDynamic) {
        this.processor = processor;
        // Work waits in an unbounded queue, so a fixed pool runs maxThreadCount threads and a dynamic
        // one keeps minThreadCount of them.
        this.pool = new ThreadPoolExecutor(isDynamic ? minThreadCount : maxThreadCount, maxThreadCount,
                60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, poolName + "-" + threadNumber.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }

    /**
     * 设置线程池名称，作为线程名称的前缀
     *
     * @param poolName 线程池名称
     */
    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    @Override
    public String process(MessageContext context) throws Exception {
        Object obj = context.getContent();
        final MessageProcessor target;
        final MessageContext targetContext;
        if (obj instanceof PoolProcessObject) {
            target = ((PoolProcessObject) obj).getProcessor();
            targetContext = ((PoolProcessObject) obj).getContext();
        } else {
            target = processor;
            targetContext = context;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    target.process(targetContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }

    @Override
    public void stop() throws Exception {
        pool.shutdown();
    }
}

// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core.asynchronous;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;

/**
 * 线程池处理对象，指定线程池中由哪个处理器处理哪个消息上下文
 */
public class PoolProcessObject {
    private final MessageProcessor processor;
    private final MessageContext context;

    /**
     * 构造器
     *
     * @param processor 消息处理器
     * @param context   消息上下文
     */
    public PoolProcessObject(MessageProcessor processor, MessageContext context) {
        this.processor = processor;
        this.context = context;
    }

    /**
     * 获取消息处理器
     *
     * @return 消息处理器
     */
    public MessageProcessor getProcessor() {
        return processor;
    }

    /**
     * 获取消息上下文
     *
     * @return 消息上下文
     */
    public MessageContext getContext() {
        return context;
    }
}

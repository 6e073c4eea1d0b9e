// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core.chain;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 流程处理器，按名称保存处理器，并按各处理器返回的名称依次处理消息
 */
public class ChainMessageProcessor {
    private final Map<String, MessageProcessor> processors = new ConcurrentHashMap<String, MessageProcessor>();

    /**
     * 加入处理器，流程感知处理器同时获得本流程
     *
     * @param name      处理器名称
     * @param processor 处理器
     */
    public void addProcessor(String name, MessageProcessor processor) {
        processors.put(name, processor);
        if (processor instanceof ChainMessageProcessorAwareProcessor) {
            ((ChainMessageProcessorAwareProcessor) processor).setChainProcessor(this);
        }
    }

    /**
     * 从指定名称的处理器开始处理消息，直到处理器返回null
     *
     * @param context 消息上下文
     * @param name    第一个处理器的名称
     * @throws Exception 如果发生异常，或名称没有对应的处理器
     */
    public void process(MessageContext context, String name) throws Exception {
        while (name != null) {
            MessageProcessor processor = processors.get(name);
            if (processor == null) {
                throw new IllegalStateException("No processor named " + name + " in the chain");
            }
            name = processor.process(context);
        }
    }
}

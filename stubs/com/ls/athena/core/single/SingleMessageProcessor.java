// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core.single;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;

import java.util.Map;

/**
 * 单选消息处理器，按消息得出的名称选择一个处理器处理消息
 */
public abstract class SingleMessageProcessor implements MessageProcessor {
    private final Map<String, MessageProcessor> processorMap;

    /**
     * 构造器
     *
     * @param processorMap 名称到处理器的映射
     */
    public SingleMessageProcessor(Map<String, MessageProcessor> processorMap) {
        this.processorMap = processorMap;
    }

    /**
     * 获取处理该消息的处理器名称
     *
     * @param context 消息上下文
     * @return 处理器名称，null表示不处理
     * @throws Exception 如果发生异常
     */
    protected abstract String getProcessorName(MessageContext context) throws Exception;

    @Override
    public String process(MessageContext context) throws Exception {
        String name = getProcessorName(context);
        MessageProcessor processor = name == null ? null : processorMap.get(name);
        return processor == null ? null : processor.process(context);
    }
}

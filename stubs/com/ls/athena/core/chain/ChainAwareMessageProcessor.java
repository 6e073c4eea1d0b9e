// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core.chain;

import com.ls.athena.core.ProcessorEvent;
import com.ls.athena.core.basic.UnsettledMessageProcessor;

/**
 * 流程感知的未定消息处理器
 */
public abstract class ChainAwareMessageProcessor extends UnsettledMessageProcessor
        implements ChainMessageProcessorAwareProcessor, ProcessorEvent {
    private volatile ChainMessageProcessor chainProcessor;

    /**
     * 获取流程处理器
     *
     * @return 流程处理器，未加入流程时为null
     */
    public ChainMessageProcessor getChainProcessor() {
        return chainProcessor;
    }

    @Override
    public void setChainProcessor(ChainMessageProcessor chainProcessor) {
        this.chainProcessor = chainProcessor;
    }

    @Override
    public void stop() throws Exception {
    }
}

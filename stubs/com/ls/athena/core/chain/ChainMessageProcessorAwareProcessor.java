// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core.chain;

import com.ls.athena.core.MessageProcessor;

/**
 * 流程感知处理器接口，加入流程时获得流程处理器
 */
public interface ChainMessageProcessorAwareProcessor extends MessageProcessor {

    /**
     * 设置流程处理器
     *
     * @param chainProcessor 流程处理器
     */
    public void setChainProcessor(ChainMessageProcessor chainProcessor);
}

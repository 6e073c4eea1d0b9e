package com.ls.athena.framework.protocol.base.frame;

import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.chain.ChainMessageProcessorAwareProcessor;

/**
 * 帧拆分器感知器
 */
public interface FrameSplitterAware extends ChainMessageProcessorAwareProcessor {

    /**
     * 设置消息处理器
     *
     * @param processor 消息处理器
     */
    public void setProcessor(MessageProcessor processor);
}

// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core.chain;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;

/**
 * 流程代理处理器，从转发名称指定的处理器开始运行流程
 */
public class ChainProxyMessageProcessor implements MessageProcessor {
    private final ChainMessageProcessor chainProcessor;
    private final String forwardName;

    /**
     * 构造器
     *
     * @param chainProcessor 流程处理器
     * @param forwardName    转发名称
     */
    public ChainProxyMessageProcessor(ChainMessageProcessor chainProcessor, String forwardName) {
        this.chainProcessor = chainProcessor;
        this.forwardName = forwardName;
    }

    @Override
    public String process(MessageContext context) throws Exception {
        chainProcessor.process(context, forwardName);
        return null;
    }
}

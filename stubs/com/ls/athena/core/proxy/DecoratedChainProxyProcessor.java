// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core.proxy;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.chain.ChainMessageProcessor;
import com.ls.athena.core.chain.ChainMessageProcessorAwareProcessor;

/**
 * 流程代理装饰处理器，由被装饰的处理器处理消息；应先加入流程，再设置被装饰的处理器
 */
public class DecoratedChainProxyProcessor implements ChainMessageProcessorAwareProcessor {
    private ChainMessageProcessor chainProcessor;
    private String forwardName;
    private MessageProcessor processor;

    /**
     * 获取流程处理器
     *
     * @return 流程处理器
     */
    public ChainMessageProcessor getChainProcessor() {
        return chainProcessor;
    }

    @Override
    public void setChainProcessor(ChainMessageProcessor chainProcessor) {
        this.chainProcessor = chainProcessor;
    }

    /**
     * 获取转发名称
     *
     * @return 转发名称
     */
    public String getForwardName() {
        return forwardName;
    }

    /**
     * 设置转发名称
     *
     * @param forwardName 转发名称
     */
    public void setForwardName(String forwardName) {
        this.forwardName = forwardName;
    }

    /**
     * 设置被装饰的处理器
     *
     * @param processor 被装饰的处理器
     */
    public void setProcessor(MessageProcessor processor) {
        this.processor = processor;
        onProcessorSet();
    }

    /**
     * 获取被装饰的处理器
     *
     * @return 被装饰的处理器
     */
    protected MessageProcessor getProcessor() {
        return processor;
    }

    /**
     * 被装饰的处理器设置后调用，将流程处理器交给流程感知的被装饰处理器
     */
    protected void onProcessorSet() {
        if (processor instanceof ChainMessageProcessorAwareProcessor) {
            ((ChainMessageProcessorAwareProcessor) processor).setChainProcessor(chainProcessor);
        }
    }

    @Override
    public String process(MessageContext context) throws Exception {
        return processor.process(context);
    }
}

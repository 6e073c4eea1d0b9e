/*
 * Intercepts content that implements ApplicationConfirm. When it asks for confirmation, the
 * content is run through a separate confirm processor in a new context. If that processor returns
 * a forward name, the new context is sent along the chain under that name. Confirm content is
 * always reported as handled, and any other content is left for the rest of the chain.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.chain.ChainAwareMessageProcessor;
import com.ls.athena.core.chain.ChainMessageProcessor;
import com.ls.athena.core.chain.ChainProxyMessageProcessor;
import com.ls.athena.framework.protocol.base.frame.ApplicationConfirm;

/**
 * 应用确认处理器
 */
public class ApplicationConfirmProcessor extends ChainAwareMessageProcessor {
    /**
     * Builds the confirmation. A non-null string it returns names the chain forward the confirm is
     * sent to.
     */
    private MessageProcessor processor = null;

    /**
     * 构造器
     *
     * @param processor 消息处理器
     */
    public ApplicationConfirmProcessor(MessageProcessor processor) {
        this.processor = processor;
    }

    /**
     * 获取代理消息处理器
     *
     * @param forwardName 转发名称
     * @return 代理消息处理器
     */
    private ChainProxyMessageProcessor getChainProcessor(String forwardName) {
        // Each confirm gets a proxy for the forward name returned for it.
        ChainMessageProcessor chainProcessor = getChainProcessor();
        // The chain is attached to this processor from outside, so sending a confirm before that
        // happens fails here.
        if (chainProcessor == null) {
            throw new RuntimeException("流程模块未初始化完成!");
        }
        return new ChainProxyMessageProcessor(chainProcessor, forwardName);
    }

    /**
     * 执行消息处理
     *
     * @param context 消息上下文
     * @return 是否处理成功
     */
    @Override
    protected boolean doCanProcess(MessageContext context) throws Exception {
        Object obj = context.getContent();
        if (obj instanceof ApplicationConfirm) {
            ApplicationConfirm framePacket = (ApplicationConfirm) obj;
            // A packet that needs no confirmation still returns true below and counts as handled.
            if (framePacket.isNeedConfirm()) {// 需要应用确认
                // The confirm processor and the forward get their own MessageContext built from
                // the current one rather than the context the chain keeps using.
                MessageContext cloneContext = new MessageContext(context);
                String forwardName = processor.process(cloneContext);
                // A null name means no confirm frame is to be sent, for example when the processor
                // only records the request.
                if (forwardName != null) {// 如果处理器返回通道名称
                    getChainProcessor(forwardName).process(cloneContext);
                }
            }
            return true;
        }
        return false;
    }
}

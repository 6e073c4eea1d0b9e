/*
 * Forwards outgoing raw bytes to the send service named by the context's gate service, looked up
 * through the OSGi service proxy. Only byte arrays are handled, and each is passed on in a new
 * MessageContext built from the current one. Other content is left for the chain.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.OsgiServiceProxy;
import com.ls.athena.core.proxy.DecoratedServiceMessageProcessor;

/**
 * 通信转发处理器
 */
public class CommunicationForwardServiceProcessor extends DecoratedServiceMessageProcessor {

    /**
     * 构造器
     *
     * @param serviceProxy OSGI服务代理对象
     */
    public CommunicationForwardServiceProcessor(OsgiServiceProxy serviceProxy) {
        super(serviceProxy);
    }

    /**
     * 获取发送消息处理器
     *
     * @param sendServiceName 服务名称
     * @return 发送消息处理器
     */
    private MessageProcessor getProtocolProcessor(String sendServiceName) {
        // The service is looked up on every message, so a send service registered later is found.
        Object obj = getServiceProxy().getService(sendServiceName);
        if (obj instanceof MessageProcessor) {
            return (MessageProcessor) obj;
        }
        // A missing service and a service that is not a MessageProcessor both fail here, ending
        // processing with a RuntimeException.
        throw new RuntimeException("发送消息服务通道" + sendServiceName + "没有提供!");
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
        if (obj instanceof byte[]) {
            // The gate service on the context names the send service; the same lookup applies when
            // it is null.
            MessageProcessor processor = getProtocolProcessor(context.getGateService());
            if (processor != null) {
                processor.process(new MessageContext(context));
            }
            return true;
        }
        return false;
    }
}

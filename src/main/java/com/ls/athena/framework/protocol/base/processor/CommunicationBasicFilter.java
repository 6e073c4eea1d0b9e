/*
 * Filter at the edge of a connection that sorts incoming content into three kinds. Raw bytes pass
 * through, with the protocol name set on the context when a subclass can name one. A Boolean is a
 * link event: true closes the address, and false asks doCanOpen whether to accept it and puts the
 * answer back into the content. doCanFinish then ends every Boolean message here, so link events
 * never reach the frame processors.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.basic.UnsettledMessageProcessor;

import java.nio.ByteBuffer;

/**
 * 通信基本过滤器，继承自消息处理器
 */
public class CommunicationBasicFilter extends UnsettledMessageProcessor {

    /**
     * 判断是否接受该地址的连接
     *
     * @param address 地址
     * @return 是否可接受
     * @throws Exception 如果发生异常
     */
    protected boolean doCanOpen(String address) throws Exception {
        // The default accepts every address; subclasses override it to refuse connections.
        return true;
    }

    /**
     * 关闭连接
     *
     * @param address 地址
     * @throws Exception 如果发生异常
     */
    protected void doClose(String address) throws Exception {
    }

    /**
     * 获取协议名称
     *
     * @param address 地址
     * @return 协议名称
     * @throws Exception 如果发生异常
     */
    protected String doGetStipulationName(String address) throws Exception {
        // The default null leaves the context's protocol name unchanged.
        return null;
    }

    @Override
    protected final boolean doCanFinish(MessageContext context) throws Exception {
        Object obj = context.getContent();
        // 连接打开或关闭的消息在此结束
        return obj instanceof Boolean;
    }

    @Override
    protected final boolean doCanProcess(MessageContext context) throws Exception {
        Object obj = context.getContent();
        // Null content is let through and not rejected, so empty messages do not stop the chain.
        if (obj == null) {
            // 所有空对象都允许
            return true;
        }
        if (obj instanceof ByteBuffer || obj instanceof byte[]) { // 接收数据
            String stipulationName = doGetStipulationName(context.getAddress());
            // Only a non-null name overwrites the context, so an earlier protocol name survives
            // when this returns null.
            if (stipulationName != null) {
                context.setProtocolName(stipulationName);
            }
            return true;
        } else if (obj instanceof Boolean) { // 是否关闭
            // True means the link is closing; false means a new connection is asking to open.
            boolean isClose = (Boolean) obj;
            if (isClose) { // 关闭链路
                doClose(context.getAddress());
            } else { // 判断是否接受该地址
                // The content is replaced with the accept decision, a Boolean again, so the caller
                // can read the answer from the context and doCanFinish still ends the message.
                context.setContent(doCanOpen(context.getAddress()));
            }
            return true;
        }
        // 不能处理
        return false;
    }

}

/*
 * Decides where a frame head stops moving along the link, depending on whether this node is a
 * terminal connection. Null content and FrameInfo content are accepted, and null content always
 * finishes here. A terminal node stops outgoing frames and frames without a packet. A non-terminal
 * node stops received requests.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.basic.UnsettledMessageProcessor;
import com.ls.athena.framework.protocol.base.frame.FrameInfo;

/**
 * 链路器，节点分级传输，到达终点后停止向下传递
 */
public class LinkProcessor extends UnsettledMessageProcessor {

    // 是否为终端连接
    private boolean isTerminal;

    /**
     * 设置是否为终端连接
     * 
     * @param isTerminal true表示终端连接，false表示非终端连接
     */
    public void setTerminal(boolean isTerminal) {
        this.isTerminal = isTerminal;
    }

    @Override
    protected final boolean doCanFinish(MessageContext context) throws Exception {
        Object obj = context.getContent();
        if (obj == null) {
            return true;
        }
        // doCanProcess admits only null or FrameInfo content, and null has already returned above.
        FrameInfo frameHead = (FrameInfo) obj;
        if (isTerminal) { // 终端连接
            // For example, a received frame with a packet goes on, while a frame being sent or a
            // received frame with no packet stops here.
            return !frameHead.isReceive() || !frameHead.hasPacket();
        } else { // 非终端连接
            // For example, a received request stops here, while a received response or any frame
            // being sent goes on.
            return frameHead.isReceive() && frameHead.isRequest();
        }
    }

    @Override
    protected final boolean doCanProcess(MessageContext context) throws Exception {
        Object obj = context.getContent();
        // Null and FrameInfo content are accepted; anything else is left for the chain.
        return obj == null || obj instanceof FrameInfo;
    }

}

// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core.basic;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;

/**
 * 未定消息处理器：能处理且未结束的消息转发给转发名称指定的处理器
 */
public abstract class UnsettledMessageProcessor implements MessageProcessor {
    private String forwardName;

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
     * 判断并处理消息
     *
     * @param context 消息上下文，可以为null
     * @return 能处理返回true，否则返回false
     * @throws Exception 如果发生异常
     */
    protected abstract boolean doCanProcess(MessageContext context) throws Exception;

    /**
     * 判断消息是否在此结束
     *
     * @param context 消息上下文，可以为null
     * @return 结束返回true，否则返回false
     * @throws Exception 如果发生异常
     */
    protected boolean doCanFinish(MessageContext context) throws Exception {
        return false;
    }

    @Override
    public String process(MessageContext context) throws Exception {
        // doCanProcess runs first, so it may change the content that doCanFinish looks at.
        if (!doCanProcess(context) || doCanFinish(context)) {
            return null;
        }
        return forwardName;
    }
}

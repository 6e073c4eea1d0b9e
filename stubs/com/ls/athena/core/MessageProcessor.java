// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core;

/**
 * 消息处理器接口
 */
public interface MessageProcessor {

    /**
     * 处理消息
     *
     * @param context 消息上下文
     * @return 下一个处理器的名称，null表示消息在此结束
     * @throws Exception 如果发生异常
     */
    public String process(MessageContext context) throws Exception;
}

// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core;

/**
 * 处理器事件接口
 */
public interface ProcessorEvent {

    /**
     * 停止处理器
     *
     * @throws Exception 如果发生异常
     */
    public void stop() throws Exception;
}

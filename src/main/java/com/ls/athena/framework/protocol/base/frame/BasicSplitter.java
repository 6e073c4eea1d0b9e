/*
 * Base for frame splitters, built once per FrameSplitProcessor, which passes the downstream
 * processor into this constructor.
 */
package com.ls.athena.framework.protocol.base.frame;

import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.basic.UnsettledMessageProcessor;

/**
 * 基础帧拆分抽象类，继承自未定消息处理器
 *
 */
public abstract class BasicSplitter extends UnsettledMessageProcessor {

    /**
     * 错误数据包键
     */
    public final static String ERROR_PACKAGE_KEY = "$_ERROR_PACKAGE_KEY_$";

    /**
     * FrameSplitProcessor creates subclasses through a public constructor taking one
     * MessageProcessor, so subclasses must keep that constructor.
     */
    protected MessageProcessor processor = null;

    /**
     * 构造器
     *
     * @param processor 消息处理器
     */
    public BasicSplitter(MessageProcessor processor) {
        super();
        this.processor = processor;
    }

}

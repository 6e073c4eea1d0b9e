package com.ls.athena.framework.protocol.base.reprocessor;

import com.ls.athena.core.MessageContext;

/**
 * 重发的事件处理接口
 */
public interface ReprocessEvent {
	/**
	 * 重发成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 重发失败
	 */
	public static final int FAIL = 1;
	/**
	 * 重发失败后正在处理，继续重发
	 */
	public static final int PROCESSING = 2;
	/**
	 * 重发过程中发生异常
	 */
	public static final int ERROR = 3;

	/**
	 * 重发之前事件处理
	 * 
	 * @param context
	 *            消息对象
	 * @throws Exception
	 */
	void beforeReprocess(MessageContext context) throws Exception;

	/**
	 * 重发之后事件处理
	 * 
	 * @param context
	 *            消息对象
	 * @param state
	 *            结果
	 * @throws Exception
	 */
	void afterReprocess(MessageContext context, int state) throws Exception;
}

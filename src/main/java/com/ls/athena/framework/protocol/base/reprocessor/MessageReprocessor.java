package com.ls.athena.framework.protocol.base.reprocessor;

import com.ls.athena.core.MessageContext;

/**
 * Every entry it creates gets a non-null event, so EntryReprocessor runs its PROCESSING and close
 * rounds.
 */
public abstract class MessageReprocessor extends QueueReprocessor {
	class SimpleReprocessEvent implements ReprocessEvent {
		private MessageReprocessor processor;

		public SimpleReprocessEvent(MessageReprocessor processor) {
			this.processor = processor;
		}

		public void beforeReprocess(MessageContext context) throws Exception {
			this.processor.doBeforeReprocess(context);
		}

		/**
		 * state is one of the ReprocessEvent constants. On PROCESSING, leaving the content null
		 * avoids another round of retries.
		 */
		public void afterReprocess(MessageContext context, int state)
				throws Exception {
			this.processor.doAfterReprocess(context, state);
		}
	}

	/**
	 * @param interval
	 *            重发时间间隔
	 * @param times
	 *            重发次数
	 * @param minThreadCount
	 *            最小线程池大小
	 * @param maxThreadCount
	 *            最大线程池大小
	 * @param isDynamic
	 *            是否动态调整线程池线程个数的大小
	 * @param poolName
	 *            线程池的名称
	 */
	public MessageReprocessor(int interval, int times, int minThreadCount,
			int maxThreadCount, boolean isDynamic, String poolName) {
		super(interval, times, minThreadCount, maxThreadCount, isDynamic,
				poolName);
		// This is set before any entry exists, so every entry receives the event.
		this.setEvent(new SimpleReprocessEvent(this));
	}

	/**
	 * 在重发之前的事件处理
	 * 
	 * @param context
	 *            报文消息对象
	 * @throws Exception
	 */
	protected abstract void doBeforeReprocess(MessageContext context)
			throws Exception;

	/**
	 * 重发的结果
	 * 
	 * @param context
	 *            报文消息对象
	 * @param state
	 *            结果
	 * @throws Exception
	 */
	protected abstract void doAfterReprocess(MessageContext context, int state)
			throws Exception;
}

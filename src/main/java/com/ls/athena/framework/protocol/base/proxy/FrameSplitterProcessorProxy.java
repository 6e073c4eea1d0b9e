/*
 * Makes a frame-splitting processor forward each frame down the chain: once the decorated
 * processor is set, a forwarder built from the chain processor and forward name is handed to it.
 */
package com.ls.athena.framework.protocol.base.proxy;

import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.asynchronous.PoolMessageProcessor;
import com.ls.athena.core.chain.ChainProxyMessageProcessor;
import com.ls.athena.core.proxy.DecoratedChainProxyProcessor;
import com.ls.athena.framework.protocol.base.frame.FrameSplitterAware;

public class FrameSplitterProcessorProxy extends DecoratedChainProxyProcessor {

	private int threadCount;

	@Override
	protected FrameSplitterAware getProcessor() {
		return (FrameSplitterAware) super.getProcessor();
	}

	@Override
	protected void onProcessorSet() {
		super.onProcessorSet();
		MessageProcessor processor = new ChainProxyMessageProcessor(super
				.getChainProcessor(), super.getForwardName());
		// A zero or negative count forwards on the caller's thread. The count is read only here,
		// so setThreadCount must come before the processor is set.
		if (threadCount > 0) {
			processor = new PoolMessageProcessor(processor, getThreadCount());
		}
		getProcessor().setProcessor(processor);
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}
}

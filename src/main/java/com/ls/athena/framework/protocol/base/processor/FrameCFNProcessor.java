/*
 * Routes content that implements FrameCFN to the processor in the map keyed by its CFN as a
 * decimal string.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.single.SingleMessageProcessor;
import com.ls.athena.framework.protocol.base.frame.FrameCFN;

import java.util.Map;

/**
 * FrameCFN处理器
 */
public class FrameCFNProcessor extends SingleMessageProcessor {

	/**
	 * 构造器
	 * 
	 * @param processorMap 帧序号消息处理器映射
	 */
	public FrameCFNProcessor(Map<String, MessageProcessor> processorMap) {
		super(processorMap);
	}

	@Override
	protected String getProcessorName(MessageContext context) throws Exception {
		Object obj = context.getContent();
		if (obj instanceof FrameCFN) {
			// For example, a CFN of 3 selects the processor stored under the key "3".
			return String.valueOf(((FrameCFN) obj).getCFN());
		}
		// Content without a CFN yields null, and no name is selected.
		return null;
	}
}

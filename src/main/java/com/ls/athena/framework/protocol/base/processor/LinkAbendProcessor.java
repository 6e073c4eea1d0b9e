/*
 * Stops messages the context marks as invalid data, and passes all other content on unchanged.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.basic.UnsettledMessageProcessor;

/**
 * 链路异常终止处理器，无效数据在此结束
 */
public class LinkAbendProcessor extends UnsettledMessageProcessor {

	@Override
	protected final boolean doCanFinish(MessageContext context) throws Exception {
		// Depends only on the context's invalid-data flag, not on the content.
		return context.isInvalidData();
	}

	@Override
	protected final boolean doCanProcess(MessageContext context) throws Exception {
		return true;
	}

}

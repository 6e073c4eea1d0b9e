/*
 * Routes one message through a retry protocol whose tests and queue actions subclasses supply.
 * Array contents are split, and each element goes to process as its own context copy. Boolean
 * contents go straight to the wrapped processor, and close messages are closed. Non-terminal
 * requests marked for reprocessing are queued, and other non-terminal messages are forwarded.
 * Terminal non-requests remove the pending request unless they are repeats.
 */
package com.ls.athena.framework.protocol.base.reprocessor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.basic.UnsettledMessageProcessor;

public abstract class BasicReprocessor extends UnsettledMessageProcessor {

	private MessageProcessor processor;

	protected abstract boolean doIsTerminal(MessageContext context)
			throws Exception;

	protected abstract boolean doIsRequest(MessageContext context)
			throws Exception;

	protected abstract boolean doIsRepeated(MessageContext context)
			throws Exception;

	protected abstract boolean doIsReprocess(MessageContext context)
			throws Exception;

	protected abstract boolean doIsClose(MessageContext context)
			throws Exception;

	protected abstract void doAdd(MessageContext context) throws Exception;

	protected abstract void doRemove(MessageContext context) throws Exception;

	protected abstract void doClose(MessageContext context) throws Exception;

	protected final boolean doCanFinish(MessageContext context)
			throws Exception {
		// A null context goes to doAdd as is. EntryReprocessor's doAdd takes it as a signal to run
		// one send step for its queued head.
		if (context == null) {
			this.doAdd(context);
			return true;
		}
		Object obj = context.getContent();
		if (obj instanceof Boolean) {
			this.processor.process(context);
			return true;
		}
		if (obj instanceof Object[]) {
			Object[] objs = (Object[]) obj;
			for (int i = 0; i < objs.length; i++) {
				MessageContext tmpContext = new MessageContext(context);
				tmpContext.setContent(objs[i]);
				this.process(tmpContext);
			}
			return true;
		}
		if (this.doIsClose(context)) { // close
			this.doClose(context);
			return true;
		}
		if (!this.doIsTerminal(context)) {
			if (this.doIsRequest(context) && this.doIsReprocess(context)) { // request[reprocess]
				this.doAdd(context);
			} else { // non-request|!reprocess
				this.processor.process(context);
			}
			return true;
		} else { // terminal
			if (!this.doIsRequest(context)) {
				if (!this.doIsRepeated(context)) {
					this.doRemove(context);
				}
				return true;
			}
		}
		// Only a terminal request reaches here, and false leaves it unfinished.
		return false;
	}

	public MessageProcessor getProcessor() {
		return this.processor;
	}

	public void setProcessor(MessageProcessor processor) {
		this.processor = processor;
	}

}

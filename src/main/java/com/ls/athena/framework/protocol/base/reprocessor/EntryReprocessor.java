/*
 * Keeps a FIFO of pending messages for one key and sends only the head, up to times sends per
 * round. doAdd queues a message and sends at once if the queue was empty. doRemove drops the head
 * on a reply and sends the next. doClose reports FAIL and purges messages with the closing
 * message's address. With an event set, the first exhausted round reports PROCESSING and starts
 * one more round, and the second fails the head.
 */
package com.ls.athena.framework.protocol.base.reprocessor;

import com.ls.athena.core.MessageContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class EntryReprocessor extends BasicReprocessor {
	private LinkedList<MessageContext> list = new LinkedList<MessageContext>();
	/**
	 * QueueReprocessor's poller adds its interval to this value to decide when to resend.
	 */
	private long timeStamp = System.currentTimeMillis();
	/**
	 * Counts sends in the head's current round. It resets to 0 whenever the head changes or a
	 * round ends.
	 */
	private int retryCount = 0;
	private int ringCount = 0;
	private int times;
	private ReprocessEvent event;

	public EntryReprocessor(QueueReprocessor processor, int times) {
		this(processor, times, null);
	}

	public EntryReprocessor(QueueReprocessor processor, int times,
			ReprocessEvent event) {
		this.setProcessor(processor);
		this.event = event;
		this.times = times;
	}

	public long getTimeStamp() {
		return this.timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public QueueReprocessor getProcessor() {
		return (QueueReprocessor) super.getProcessor();
	}

	protected boolean doIsTerminal(MessageContext context) throws Exception {
		return this.getProcessor().doIsTerminal(context);
	}

	protected final boolean doIsRequest(MessageContext context)
			throws Exception {
		return this.getProcessor().doIsRequest(context);
	}

	protected final boolean doIsReprocess(MessageContext context)
			throws Exception {
		return this.getProcessor().doIsReprocess(context);
	}

	protected final boolean doIsRepeated(MessageContext context)
			throws Exception {
		return this.getProcessor().doIsRepeated(context);
	}

	protected final boolean doIsClose(MessageContext context) throws Exception {
		return this.getProcessor().doIsClose(context);
	}

	protected final boolean doIsProcessed(MessageContext context)
			throws Exception {
		return this.getProcessor().doIsProcessed(context);
	}
	
	private SimpleDateFormat  dateFormat = null;

	/**
	 * Every caller holds the list lock while this runs.
	 */
	private void process() throws Exception {
		if (this.list.isEmpty()) {
			return;
		}
		// With times 3, calls at retryCount 0, 1 and 2 send the head. The fourth call finds 3 and
		// ends the round.
		if (this.retryCount < this.times) {
			MessageContext context = this.list.getFirst();
			// Fires on the first send of each round.
			if (this.retryCount == 0 && this.event != null) {
				this.event.beforeReprocess(new MessageContext(context));
			}
			MessageContext tmpContext = new MessageContext(context);
			try{
			// A copy is sent through the owning QueueReprocessor's wrapped processor, so the
			// queued context is not the one passed on.
			this.getProcessor().getProcessor().process(tmpContext);}
			catch(Exception e)
			{				
				//如果报文处理过程发生异常，则按找到失败处理
				this.retryCount = 0;
				//将第一个报文移除
				this.list.removeFirst();
				if(event != null)
				{
					this.ringCount = 0;				
					this.event.afterReprocess(new MessageContext(context),
									ReprocessEvent.ERROR);				
				}
				// The head has already been dropped with ERROR, and the exception goes to the
				// caller without sending the next message.
				throw e;
			}
			// A send that is not processed closes the head. That reports FAIL, removes every
			// queued message with its address and leaves the counters at 0 for the next message.
			if (!this.doIsProcessed(tmpContext)) {
				this.doClose(context);
				return;
			}
			else{
				if(dateFormat == null)	
					dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");	
				if(this.retryCount == 0 )
					System.out.println("First Sended:"+ dateFormat.format(new Date()));
				else{
					System.out.println("Repeat Sended:"+ dateFormat.format(new Date()));
				}
			}
			this.retryCount++;
		} else {
			this.retryCount = 0;
			if (this.event == null) {
				this.list.removeFirst();
			} else {
				this.ringCount++;
				MessageContext context = this.list.getFirst();
				switch (this.ringCount) {
				case 1: {
					MessageContext tmpContext = new MessageContext(context);
					this.event.afterReprocess(tmpContext,
							ReprocessEvent.PROCESSING);
					// If the event leaves content in the copy, the copy goes ahead of the original
					// and is resent. With null content, the original head is resent.
					if (tmpContext.getContent() != null) {
						this.list.addFirst(tmpContext);
					}
					this.process();
				}
					break;
				case 2:
					// The second exhausted round fails the head.
					this.doClose(context);
					break;
				default:
					this.ringCount = 0;
					break;
				}
			}
		}
	}

	protected final void doAdd(MessageContext context) throws Exception {
		synchronized (this.list) {
			// Nothing is queued here; this only drives one send step for the current head.
			if (context == null) {
				this.process();
			} else if (!this.list.isEmpty()) {
				this.list.addLast(context);
			} else {
				this.list.addLast(context);
				this.process();
			}
		}
	}

	protected final void doRemove(MessageContext context) throws Exception {
		synchronized (this.list) {
			if (!this.list.isEmpty()) {
				this.retryCount = 0;
				if (this.event != null) {
					this.ringCount = 0;
					this.event.afterReprocess(this.list.removeFirst(),
							ReprocessEvent.SUCCESS);
				} else {
					this.list.removeFirst();
				}
				this.process();
			}
		}
	}

	protected boolean doCanProcess(MessageContext context) throws Exception {
		return true;
	}

	public final boolean isEmpty() {
		synchronized (this.list) {
			return this.list.isEmpty();
		}
	}

	/**
	 * Reports FAIL and forwards a copy before purging, and it takes the list lock only for the
	 * purge.
	 */
	protected final void doClose(MessageContext context) throws Exception {
		MessageContext tmpContext = new MessageContext(context);
		if (this.event != null) {
			this.event.afterReprocess(tmpContext, ReprocessEvent.FAIL);
		}
		this.getProcessor().getProcessor().process(tmpContext);
		synchronized (this.list) {
			Iterator<MessageContext> it = this.list.iterator();
			boolean first = true;
			while (it.hasNext()) {
				tmpContext = it.next();
				if (tmpContext.getAddress().equals(context.getAddress())) {
					// Counters reset only when the head itself matches, because they track the
					// head.
					if (first) {
						this.retryCount = 0;
						if (this.event != null) {
							this.ringCount = 0;
						}
					}
					it.remove();
				}
				if (first) {
					first = false;
				}
			}
		}
	}
}

package com.ls.athena.framework.protocol.base.reprocessor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.asynchronous.PoolMessageProcessor;
import com.ls.athena.core.asynchronous.PoolProcessObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Messages are grouped into one EntryReprocessor per doGetKey. list orders the keys by last
 * activity, and the polling thread retries the oldest key once interval has passed.
 */
public abstract class QueueReprocessor extends BasicReprocessor implements
		Runnable {
	private Map<String, EntryReprocessor> map;
	private LinkedList<String> list;
	private volatile boolean active;
	private Thread sendRetryThread = null;
	private int interval;
	private int times;
	private ReprocessEvent event;
	private MessageProcessor processor;
	
	public QueueReprocessor(int interval, int times, int minThreadCount,
			int maxThreadCount, boolean isDynamic, String poolName) {
		this.list = new LinkedList<String>();
		this.map = Collections.synchronizedMap(new HashMap<String, EntryReprocessor>());
		this.active = true;
		this.interval = interval;
		this.times = times;

		PoolMessageProcessor poolProcessor = new PoolMessageProcessor(this,
				minThreadCount, maxThreadCount, isDynamic);
		poolProcessor.setPoolName(poolName);
		this.processor = poolProcessor;
	}

	protected void setEvent(ReprocessEvent event) {
		this.event = event;
	}

	private void process(EntryReprocessor entry, MessageContext context)
			throws Exception {
		MessageContext tmpContext = new MessageContext(context);
		tmpContext.setContent(new PoolProcessObject(entry, context));
		this.processor.process(tmpContext);
	}

	protected abstract boolean doIsProcessed(MessageContext context)
			throws Exception;

	protected abstract String doGetKey(MessageContext context) throws Exception;

	/**
	 * Each map call takes the map's own lock, and a read is checked again under that lock before a
	 * put. Always lock map before list, as process() does too.
	 */
	protected final void doAdd(MessageContext context) throws Exception {
		String key = this.doGetKey(context);
		EntryReprocessor entry = this.map.get(key);
		boolean exists = true;
		if (entry == null) {
			synchronized (this.map) {
				entry = this.map.get(key);
				if (entry == null) {
					entry = new EntryReprocessor(this, this.times, this.event);
					synchronized (this.list) {
						this.map.put(key, entry);
						this.list.addLast(key);
						exists = false;
					}
				}
			}
		}
		// An existing empty entry moves to the tail with a fresh timestamp, so the poller does not
		// remove it or retry it at once.
		if (exists && entry.isEmpty()) {
			synchronized (this.map) {
				synchronized (this.list) {
					// The poller may have removed the entry since it was read; then the add starts over.
					if (this.map.get(key) != entry) {
						this.doAdd(context);
						return;
					}
					entry.setTimeStamp(System.currentTimeMillis());
					this.list.remove(key);
					this.list.addLast(key);
				}
			}
		}
		this.process(entry, context);
	}

	protected final void doRemove(MessageContext context) throws Exception {
		String key = this.doGetKey(context);
		EntryReprocessor entry = this.map.get(key);
		if (entry == null) {
			synchronized (this.map) {
				entry = this.map.get(key);
			}
		}
		if (entry != null) {
			synchronized (this.map) {
				synchronized (this.list) {
					// After a reply, the entry waits a full interval before its next poll. A key the
					// poller has just removed stays off the list.
					if (this.map.get(key) == entry) {
						entry.setTimeStamp(System.currentTimeMillis());
						this.list.remove(key);
						this.list.addLast(key);
					}
				}
			}
			entry.process(context);
		}
	}

	/**
	 * A close is queued again exactly like a new request.
	 */
	protected final void doClose(MessageContext context) throws Exception {
		this.doAdd(context);
	}

	/**
	 * This is one poll step. With interval 5000 and a timestamp 1000 ms old, it sleeps 4000. An
	 * empty list or an empty entry sleeps the full interval. An empty entry is removed only once its
	 * timestamp is a full interval old: a new or reused entry is empty until the pool queues its
	 * message.
	 */
	private void process() {
		long timeSpan = this.interval;
		String key = null;
		if (!this.list.isEmpty()) {
			synchronized (this.list) {
				if (!this.list.isEmpty()) {
					key = this.list.getFirst();
				}
			}
		}
		if (key != null) {
			EntryReprocessor entry = this.map.get(key);
			if (entry == null) {
				synchronized (this.map) {
					entry = this.map.get(key);
				}
			}
			if (entry != null) {
				if (entry.isEmpty()) {
					synchronized (this.map) {
						synchronized (this.list) {
							if (entry.isEmpty() && entry.getTimeStamp() + this.interval
									<= System.currentTimeMillis()) {
								this.map.remove(key);
								this.list.remove(key);
							}
						}
					}
				} else {
					timeSpan = (entry.getTimeStamp() + this.interval)
							- System.currentTimeMillis();
					if (timeSpan <= 0) { // no sleep
						synchronized (this.list) {
							entry.setTimeStamp(System.currentTimeMillis());
							this.list.remove(key);
							this.list.addLast(key);
						}
						try {
							// A null context makes the entry retry its head. The return skips the
							// sleep, so the next due key is checked at once.
							this.process(entry, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
				}
			}
		}
		try {
			Thread.sleep(timeSpan);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The loop ends only after stop(), and any sleep in progress finishes first.
	 */
	public void run() {
		while (this.active) {
			this.process();
		}
	}

	public void start() {
		// Every call to start begins another polling thread.
		this.sendRetryThread = new Thread(this);
		this.active = true;
		this.sendRetryThread.start();
	}

	public void stop() {
		this.active = false;
	}
}

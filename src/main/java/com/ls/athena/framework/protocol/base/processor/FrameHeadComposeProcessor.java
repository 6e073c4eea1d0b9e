/*
 * Serializes frame heads into bytes for sending: a single head becomes one byte array and an array
 * of heads becomes an array of byte arrays, each in its head's own byte order. Null content passes
 * through, and other content is left for the chain.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.basic.UnsettledMessageProcessor;
import com.ls.athena.framework.protocol.base.frame.FrameHead;
import com.ls.pf.base.utils.tools.ByteDataBuffer;

/**
 * 帧头合成处理器
 *
 */
public final class FrameHeadComposeProcessor extends UnsettledMessageProcessor {

	@Override
	protected boolean doCanProcess(MessageContext context) throws Exception {
		Object obj = context.getContent();
		// Null content is allowed through unchanged.
		if (obj == null) {
			return true;
		} else if (obj instanceof FrameHead) {
			FrameHead frameHead = (FrameHead) obj;
			ByteDataBuffer databuf = new ByteDataBuffer();
			// The byte order must be set before write, because the head's fields are encoded as
			// they are written.
			databuf.setInBigEndian(frameHead.isBigEndian());
			frameHead.write(databuf);
			context.setContent(databuf.getBytes());
			return true;
		} else if (obj instanceof FrameHead[]) {
			FrameHead[] frameHeads = (FrameHead[]) context.getContent();
			byte[][] data = new byte[frameHeads.length][];
			// One buffer is reused for every head in the array.
			ByteDataBuffer databuf = new ByteDataBuffer();
			for (int i = 0; i < data.length; i++) {
				// Reset before each head so the bytes of the previous head are not copied into the
				// next one; for example, two heads give a byte[2][] holding one encoding each.
				databuf.reset();
				databuf.setInBigEndian(frameHeads[i].isBigEndian());
				frameHeads[i].write(databuf);
				data[i] = databuf.getBytes();
			}
			context.setContent(data);
			return true;
		}
		return false;
	}
}

/*
 * Cuts the byte chunks arriving from one address into sample frames and passes each frame, or each
 * run of bytes that forms no frame, to the set processor in a new context made from the incoming
 * one and marked with setInvalidData. Bytes left over at the end of a chunk are kept per address
 * in pending and put in front of that address's next chunk; doCanProcess is synchronized because
 * every call reads and writes that map.
 */
package com.ls.athena.framework.protocol.base.example;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.chain.ChainMessageProcessor;
import com.ls.athena.framework.protocol.base.frame.BasicSplitter;
import com.ls.athena.framework.protocol.base.frame.FrameSplitterAware;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 示例协议帧拆分器：将收到的字节块拆分为帧，每帧在各自的消息上下文中发送；
 * 跨字节块的帧按地址保留到其余部分到达，不成帧的字节作为无效数据发送
 */
public class SampleSplitter extends BasicSplitter implements FrameSplitterAware {
    /**
     * At most one unfinished tail per address: it is removed on each new chunk and put back only
     * if bytes remain.
     */
    private final Map<String, byte[]> pending = new HashMap<String, byte[]>();

    /**
     * 构造器
     *
     * @param processor 接收拆分出的帧的消息处理器
     */
    public SampleSplitter(MessageProcessor processor) {
        super(processor);
    }

    @Override
    public void setProcessor(MessageProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void setChainProcessor(ChainMessageProcessor chainProcessor) {
        // Frames reach the chain through the processor that is set
    }

    @Override
    protected synchronized boolean doCanProcess(MessageContext context) throws Exception {
        Object obj = context.getContent();
        if (!(obj instanceof byte[])) {
            // Content that is not a byte array is not split and the method answers false.
            return false;
        }
        byte[] data = (byte[]) obj;
        byte[] rest = pending.remove(context.getAddress());
        if (rest != null) {
            byte[] joined = Arrays.copyOf(rest, rest.length + data.length);
            System.arraycopy(data, 0, joined, rest.length, data.length);
            data = joined;
        }
        int pos = 0;
        while (pos < data.length) {
            boolean start = (data[pos] & 0xFF) == SampleFrameHead.START;
            // The length is read only once the start mark, both length bytes and the control byte
            // are present.
            if (start && data.length - pos < 4) {
                break; // the length is not here yet
            }
            // A frame is L plus five bytes (start, two length bytes, control, end):
            // 680300C0010A0B16 has L = 3 and size 8. A byte that is not a start mark is taken
            // alone.
            int size = start ? ((data[pos + 1] & 0xFF) | (data[pos + 2] & 0xFF) << 8) + 5 : 1;
            if (data.length - pos < size) {
                break; // the frame is not complete yet
            }
            // A start mark whose frame does not end in 0x16 is handled like stray bytes.
            boolean invalid = !start || (data[pos + size - 1] & 0xFF) != SampleFrameHead.END;
            int next = pos + size;
            if (invalid) {
                // Bytes that are no frame go on up to the next start mark
                next = pos + 1;
                // The scan begins one past pos so a bad start mark is not found again; AABB has no
                // start mark and goes out as one invalid chunk.
                while (next < data.length && (data[next] & 0xFF) != SampleFrameHead.START) {
                    next++;
                }
            }
            MessageContext frameContext = new MessageContext(context);
            frameContext.setContent(Arrays.copyOfRange(data, pos, next));
            frameContext.setInvalidData(invalid);
            processor.process(frameContext);
            pos = next;
        }
        if (pos < data.length) {
            // With 6803 both bytes wait here, and the following 00C0090C0D16 completes the frame.
            pending.put(context.getAddress(), Arrays.copyOfRange(data, pos, data.length));
        }
        return true;
    }
}

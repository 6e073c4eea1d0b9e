/*
 * Reads and writes one sample protocol frame: a 0x68 start mark, a two-byte data length L stored
 * low byte first (isBigEndian returns false), a control byte C, L data bytes and a 0x16 end mark.
 * read and write walk these fields in the same order, and the direction and request flags are bits
 * of C.
 */
package com.ls.athena.framework.protocol.base.example;

import com.ls.athena.framework.protocol.base.frame.BasicFrameHead;
import com.ls.pf.base.utils.tools.ByteDataBuffer;

/**
 * 示例协议帧头：68 · L（2字节，小端，数据长度）· C · 数据（L字节）· 16
 */
public class SampleFrameHead extends BasicFrameHead {
    private static final long serialVersionUID = -6473050373622830391L;

    /**
     * 帧起始符
     */
    public static final int START = 0x68;

    /**
     * 帧结束符
     */
    public static final int END = 0x16;

    // Control byte C: 0x80 = sent by the terminal, 0x40 = request
    private int control;

    @Override
    public void read(ByteDataBuffer databuf) throws Exception {
        // The start and end marks were checked by the splitter
        databuf.readInt8();
        // For 680300C0010A0B16 the bytes 03 00 give L = 3, so C0 is read next and then the data
        // 010A0B.
        int length = databuf.readInt16();
        control = databuf.readInt8();
        setData(databuf.readBytes(length));
        // Skips the end mark so the buffer stands just past the frame.
        databuf.readInt8();
    }

    @Override
    public void write(ByteDataBuffer databuf) throws Exception {
        databuf.writeInt8(START);
        databuf.writeInt16(getData().length);
        databuf.writeInt8(control);
        databuf.writeBytes(getData());
        databuf.writeInt8(END);
    }

    @Override
    public boolean isReceive() {
        // C0 sets 0x80 and 0x40 (received request); 80 is received only, 40 a request only.
        return (control & 0x80) != 0;
    }

    @Override
    public boolean isRequest() {
        return (control & 0x40) != 0;
    }

    @Override
    public boolean isBigEndian() {
        return false;
    }
}

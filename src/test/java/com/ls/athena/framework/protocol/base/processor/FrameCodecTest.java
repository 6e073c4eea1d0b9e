/*
 * Checks the four codec steps: frame bytes to a head, the head to a SampleFramePacket, a packet or
 * an array of packets back to bytes, and which content each step lets on. The steps are called one
 * after another directly, without a chain.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.framework.protocol.base.SampleFrames;
import com.ls.athena.framework.protocol.base.example.SampleFramePacket;
import com.ls.athena.framework.protocol.base.frame.FramePacket;
import org.junit.Test;

import java.security.InvalidParameterException;

import static com.ls.athena.framework.protocol.base.SampleFrames.context;
import static com.ls.athena.framework.protocol.base.SampleFrames.packet;
import static com.ls.athena.framework.protocol.base.example.SampleGateway.toBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 帧头、帧包的分解与合成处理器测试
 */
public class FrameCodecTest {

    /**
     * 帧字节分解为带协议名称、CFN和数据的帧包
     */
    @Test
    public void decodesFrameBytesIntoAPacket() throws Exception {
        MessageContext context = SampleFrames.head(SampleFrames.REQUEST);
        // Set on the context before packet decoding so it is copied into the packet's stipulation
        // name.
        context.setProtocolName("sample");
        FramePacketDecomposeProcessor decompose = new FramePacketDecomposeProcessor(SampleFramePacket.class);
        decompose.setForwardName("link");

        // Returns its forward name after replacing the head with the packet.
        assertEquals("link", decompose.process(context));
        SampleFramePacket packet = (SampleFramePacket) context.getContent();
        assertEquals("sample", packet.getStipulationName());
        assertEquals(1, packet.getCFN());
        // REQUEST's data 010A0B gives CFN 1 and payload 0A0B.
        assertArrayEquals(new byte[] {0x0A, 0x0B}, packet.getPayload());
        // The packet keeps the decoded head, whose control byte C0 carries the request bit.
        assertTrue(packet.getFrameHead().isRequest());
    }

    /**
     * 帧包类别没有公共的String构造器时失败
     */
    @Test(expected = InvalidParameterException.class)
    public void refusesAPacketClassWithoutAStringConstructor() throws Exception {
        // This anonymous subclass has no public constructor taking only a String, which the
        // decomposer uses to make a packet from the protocol name.
        Class<? extends SampleFramePacket> anonymous = new SampleFramePacket("x") {
        }.getClass();
        new FramePacketDecomposeProcessor(anonymous).process(SampleFrames.head(SampleFrames.REQUEST));
    }

    /**
     * 帧包合成为帧头，帧头合成为相同的帧字节；帧包数组按顺序合成为帧字节数组
     */
    @Test
    public void encodesPacketsIntoTheSameFrames() throws Exception {
        FramePacketComposeProcessor packetCompose = new FramePacketComposeProcessor();
        FrameHeadComposeProcessor headCompose = new FrameHeadComposeProcessor();
        MessageContext single = context(packet(SampleFrames.REQUEST));
        // An array of packets is encoded element by element.
        MessageContext array = context(new FramePacket[] {packet(SampleFrames.REQUEST), packet(SampleFrames.REPLY)});

        for (MessageContext context : new MessageContext[] {single, array}) {
            // Packet compose turns the packet into a head, then head compose turns the head into
            // bytes.
            packetCompose.process(context);
            headCompose.process(context);
        }
        // Decoding and encoding REQUEST gives the same eight bytes back.
        assertArrayEquals(toBytes(SampleFrames.REQUEST), (byte[]) single.getContent());
        byte[][] frames = (byte[][]) array.getContent();
        assertEquals(2, frames.length);
        // Array order is kept: REQUEST first, REPLY second.
        assertArrayEquals(toBytes(SampleFrames.REQUEST), frames[0]);
        assertArrayEquals(toBytes(SampleFrames.REPLY), frames[1]);
    }

    /**
     * 帧头分解与帧头合成让空内容通过，帧包分解与帧包合成不让；各处理器拒绝不属于它们的内容
     */
    @Test
    public void passNullOnlyThroughTheHeadProcessors() throws Exception {
        FrameHeadDecomposeProcessor headDecompose = new FrameHeadDecomposeProcessor(SampleFrames.HEAD);
        headDecompose.setForwardName("link");
        FramePacketDecomposeProcessor packetDecompose = new FramePacketDecomposeProcessor(SampleFramePacket.class);
        packetDecompose.setForwardName("confirm");
        FramePacketComposeProcessor packetCompose = new FramePacketComposeProcessor();
        packetCompose.setForwardName("head-compose");
        FrameHeadComposeProcessor headCompose = new FrameHeadComposeProcessor();
        headCompose.setForwardName("forward");

        // The head steps let null content on to their forward names.
        assertEquals("link", headDecompose.process(context(null)));
        assertEquals("forward", headCompose.process(context(null)));
        // The packet steps stop on null.
        assertNull(packetDecompose.process(context(null)));
        assertNull(packetCompose.process(context(null)));
        assertNull(headDecompose.process(context("text")));
        // Raw bytes are not a head, so packet decoding stops; packet compose stops on anything but
        // packets.
        assertNull(packetDecompose.process(context(toBytes(SampleFrames.REQUEST))));
        assertNull(packetCompose.process(context(toBytes(SampleFrames.REQUEST))));
        assertNull(headCompose.process(context("text")));
    }
}

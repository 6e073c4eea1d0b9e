/*
 * Runs the sample protocol end to end: one ChainMessageProcessor holds a receive chain filter,
 * split, abend, head, link, packet, confirm, cfn and a send chain packet-compose, head-compose,
 * forward, each step naming the next by its forward name. The confirm step joins the two chains by
 * returning packet-compose for the reply it builds. main feeds an open event (Boolean.FALSE), each
 * argument decoded from hex, then a close event (Boolean.TRUE), each in a fresh context from
 * terminal-1, and the gate-send service prints the bytes the send chain produces.
 */
package com.ls.athena.framework.protocol.base.example;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.core.OsgiServiceProxy;
import com.ls.athena.core.basic.UnsettledMessageProcessor;
import com.ls.athena.core.chain.ChainMessageProcessor;
import com.ls.athena.framework.protocol.base.frame.FrameHead;
import com.ls.athena.framework.protocol.base.processor.ApplicationConfirmProcessor;
import com.ls.athena.framework.protocol.base.processor.CommunicationBasicFilter;
import com.ls.athena.framework.protocol.base.processor.CommunicationForwardServiceProcessor;
import com.ls.athena.framework.protocol.base.processor.FrameCFNProcessor;
import com.ls.athena.framework.protocol.base.processor.FrameHeadComposeProcessor;
import com.ls.athena.framework.protocol.base.processor.FrameHeadDecomposeProcessor;
import com.ls.athena.framework.protocol.base.processor.FramePacketComposeProcessor;
import com.ls.athena.framework.protocol.base.processor.FramePacketDecomposeProcessor;
import com.ls.athena.framework.protocol.base.processor.FrameSplitProcessor;
import com.ls.athena.framework.protocol.base.processor.LinkAbendProcessor;
import com.ls.athena.framework.protocol.base.processor.LinkProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 示例网关：扮演宿主，组建接收流程和发送流程，将每个命令行参数（十六进制）作为从终端 terminal-1 收到的字节块处理
 */
public class SampleGateway {
    private static final String ADDRESS = "terminal-1";
    private static final String GATE_SERVICE = "gate-send";

    /**
     * 发送链路打开事件、每个字节块和链路关闭事件，并打印各事件的结果
     *
     * @param args 十六进制的字节块
     * @throws Exception 如果发生异常
     */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        OsgiServiceProxy serviceProxy = new OsgiServiceProxy();
        // The forward step delivers composed bytes to this service; returning null ends the chain
        // there.
        serviceProxy.register(GATE_SERVICE, (MessageProcessor) context -> {
            System.out.println("send " + context.getAddress() + ": " + toHex((byte[]) context.getContent()));
            return null;
        });
        MessageProcessor packetPrinter = context -> {
            SampleFramePacket packet = (SampleFramePacket) context.getContent();
            System.out.println("packet " + context.getAddress() + " CFN " + packet.getCFN() + ": "
                    + toHex(packet.getPayload()));
            return null;
        };
        Map<String, MessageProcessor> handlers = new HashMap<String, MessageProcessor>();
        // Handlers are keyed by the CFN as a decimal string; a CFN with no entry, such as 9, stops
        // at the cfn step, so that packet is confirmed but never printed.
        handlers.put("1", packetPrinter);
        handlers.put("2", packetPrinter);
        // The confirm is a reply packet with the same CFN and no payload, sent through the send chain
        MessageProcessor confirmBuilder = context -> {
            SampleFramePacket packet = (SampleFramePacket) context.getContent();
            SampleFramePacket reply = new SampleFramePacket(packet.getStipulationName());
            reply.setCFN(packet.getCFN());
            context.setContent(reply);
            // The chain runs the send chain with the reply first and the received packet then goes
            // on to cfn, which is why each send line prints before its packet line.
            return "packet-compose";
        };
        LinkProcessor linkProcessor = new LinkProcessor();
        // On a terminal link, sent frames and received frames with no data stop at the link step;
        // the heartbeat 680000C016 ends there.
        linkProcessor.setTerminal(true);

        ChainMessageProcessor chain = new ChainMessageProcessor();
        // The receive chain
        add(chain, "filter", new CommunicationBasicFilter() {
            @Override
            protected void doClose(String address) {
                System.out.println("close " + address);
            }
        }, "split");
        add(chain, "split", new FrameSplitProcessor(SampleSplitter.class), "abend");
        add(chain, "abend", new LinkAbendProcessor(), "head");
        // The double cast turns Class<SampleFrameHead> into Class<FrameHead>, hence the unchecked
        // suppression on main.
        add(chain, "head", new FrameHeadDecomposeProcessor((Class<FrameHead>) (Class<?>) SampleFrameHead.class), "link");
        add(chain, "link", linkProcessor, "packet");
        add(chain, "packet", new FramePacketDecomposeProcessor(SampleFramePacket.class), "confirm");
        add(chain, "confirm", new ApplicationConfirmProcessor(confirmBuilder), "cfn");
        // No forward name: where a packet goes after cfn is decided by its handler's return value.
        chain.addProcessor("cfn", new FrameCFNProcessor(handlers));
        // The send chain
        add(chain, "packet-compose", new FramePacketComposeProcessor(), "head-compose");
        add(chain, "head-compose", new FrameHeadComposeProcessor(), "forward");
        // A null forward name makes forward the last step of the send chain.
        add(chain, "forward", new CommunicationForwardServiceProcessor(serviceProxy), null);

        // The filter replaces the open event's content with its decision, so this prints open
        // terminal-1: true.
        System.out.println("open " + ADDRESS + ": " + receive(chain, Boolean.FALSE).getContent());
        for (String chunk : args) {
            // A frame split over chunks, such as 6803 then 00C0090C0D16, is joined by the splitter
            // before it goes on.
            receive(chain, toBytes(chunk));
        }
        receive(chain, Boolean.TRUE);
    }

    private static void add(ChainMessageProcessor chain, String name, UnsettledMessageProcessor processor,
            String forwardName) {
        processor.setForwardName(forwardName);
        chain.addProcessor(name, processor);
    }

    private static MessageContext receive(ChainMessageProcessor chain, Object content) throws Exception {
        MessageContext context = new MessageContext();
        context.setAddress(ADDRESS);
        // The forward step finds the gate-send service by this name.
        context.setGateService(GATE_SERVICE);
        context.setContent(content);
        chain.process(context, "filter");
        return context;
    }

    /**
     * 十六进制字符串转换为字节
     *
     * @param hex 十六进制字符串
     * @return 字节
     */
    public static byte[] toBytes(String hex) {
        // Two hex digits make one byte and an odd trailing digit is dropped: "6803" gives {0x68,
        // 0x03}; a non-hex pair makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low eight bits, so "FF" parses to 255 and is stored as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * 字节转换为大写十六进制字符串
     *
     * @param bytes 字节
     * @return 十六进制字符串
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // With a Byte argument %X formats the unsigned value, so -1 prints as FF.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}

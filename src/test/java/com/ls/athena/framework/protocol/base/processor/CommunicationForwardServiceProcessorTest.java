/*
 * Checks the forward step at the end of the send chain: it looks up the service registered in an
 * OsgiServiceProxy under the context's gate service name and hands it the context.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.OsgiServiceProxy;
import com.ls.athena.framework.protocol.base.SampleFrames;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.ls.athena.framework.protocol.base.SampleFrames.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * 通信转发处理器测试
 */
public class CommunicationForwardServiceProcessorTest {

    /**
     * Two bytes from terminal-1, addressed to the named gate service.
     */
    private static MessageContext bytesFor(String gateService) {
        MessageContext context = context(new byte[] {1, 2});
        context.setGateService(gateService);
        return context;
    }

    /**
     * 字节到达上下文网关服务名称注册的服务；其他内容不转发
     */
    @Test
    public void forwardsBytesToTheGateService() throws Exception {
        List<MessageContext> sent = new ArrayList<MessageContext>();
        OsgiServiceProxy services = new OsgiServiceProxy();
        services.register("gate", SampleFrames.recorder(sent));
        CommunicationForwardServiceProcessor forward = new CommunicationForwardServiceProcessor(services);

        // Forwarding ends the chain, so process returns null.
        assertNull(forward.process(bytesFor("gate")));
        // Text is not forwarded, which is why sent holds a single context.
        assertNull(forward.process(context("text")));
        assertEquals(1, sent.size());
        // The service gets the bytes and the address unchanged.
        assertArrayEquals(new byte[] {1, 2}, (byte[]) sent.get(0).getContent());
        assertEquals("terminal-1", sent.get(0).getAddress());
    }

    /**
     * 未注册的服务名称或不是处理器的服务失败
     */
    @Test
    public void failsWithoutAProcessorUnderTheName() throws Exception {
        OsgiServiceProxy services = new OsgiServiceProxy();
        // Registered, but under a value that is not a MessageProcessor.
        services.register("not-a-processor", "text");
        CommunicationForwardServiceProcessor forward = new CommunicationForwardServiceProcessor(services);

        for (String name : new String[] {"missing", "not-a-processor"}) {
            try {
                forward.process(bytesFor(name));
                fail();
            } catch (RuntimeException e) {
                // A missing name and a non-processor service give the same error, naming the
                // service.
                assertEquals("发送消息服务通道" + name + "没有提供!", e.getMessage());
            }
        }
    }
}

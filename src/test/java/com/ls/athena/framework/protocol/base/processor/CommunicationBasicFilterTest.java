/*
 * Checks how the communication filter treats link events and data: Boolean.FALSE is an open event,
 * Boolean.TRUE a close event and byte arrays are data, with the hooks doCanOpen, doClose and
 * doGetStipulationName deciding the outcome.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ls.athena.framework.protocol.base.SampleFrames.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 通信基本过滤器测试
 */
public class CommunicationBasicFilterTest {

    /**
     * 打开事件得到doCanOpen的决定，关闭事件调用doClose，二者都在此结束；数据得到协议名称并继续；其他内容不继续
     */
    @Test
    public void answersLinkEventsAndLetsDataOn() throws Exception {
        List<String> closed = new ArrayList<String>();
        CommunicationBasicFilter filter = new CommunicationBasicFilter() {
            @Override
            protected boolean doCanOpen(String address) {
                // Refuses only the address "refused", so the two open events get different
                // answers.
                return !"refused".equals(address);
            }

            @Override
            protected void doClose(String address) {
                closed.add(address);
            }

            @Override
            protected String doGetStipulationName(String address) {
                return "sample";
            }
        };
        filter.setForwardName("split");
        MessageContext accepted = context(Boolean.FALSE);
        MessageContext refused = context(Boolean.FALSE);
        refused.setAddress("refused");
        MessageContext data = context(new byte[] {1});

        assertNull(filter.process(accepted));
        // The open event's content is replaced by the doCanOpen decision: true here, false for the
        // refused address below.
        assertEquals(Boolean.TRUE, accepted.getContent());
        assertNull(filter.process(refused));
        assertEquals(Boolean.FALSE, refused.getContent());
        // Close passes the context's address to doClose and, like open, stops the chain.
        assertNull(filter.process(context(Boolean.TRUE)));
        assertEquals(Arrays.asList("terminal-1"), closed);
        assertEquals("split", filter.process(data));
        // The name from doGetStipulationName becomes the context's protocol name.
        assertEquals("sample", data.getProtocolName());
        // Content that is neither an event nor bytes stops.
        assertNull(filter.process(context("text")));
    }

    /**
     * 没有协议名称时保留上下文原有的协议名称；空内容继续
     */
    @Test
    public void keepsTheProtocolNameAndLetsNullOn() throws Exception {
        CommunicationBasicFilter filter = new CommunicationBasicFilter();
        filter.setForwardName("split");
        MessageContext data = context(new byte[] {1});
        data.setProtocolName("kept");

        assertEquals("split", filter.process(data));
        // With no stipulation name from the hook, the protocol name already set stays.
        assertEquals("kept", data.getProtocolName());
        // Null content is passed on to split like data.
        assertEquals("split", filter.process(context(null)));
    }
}

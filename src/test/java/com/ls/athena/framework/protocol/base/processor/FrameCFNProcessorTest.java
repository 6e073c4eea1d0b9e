/*
 * Checks that the CFN step picks its handler by the packet's CFN as a decimal string and returns
 * whatever that handler returns.
 */
package com.ls.athena.framework.protocol.base.processor;

import com.ls.athena.core.MessageContext;
import com.ls.athena.core.MessageProcessor;
import com.ls.athena.framework.protocol.base.SampleFrames;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.ls.athena.framework.protocol.base.SampleFrames.context;
import static com.ls.athena.framework.protocol.base.SampleFrames.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * FrameCFN处理器测试
 */
public class FrameCFNProcessorTest {

    /**
     * CFN选择该编号的处理器；没有处理器的CFN和非帧包内容不继续
     */
    @Test
    public void theCFNPicksItsHandler() throws Exception {
        List<MessageContext> handled = new ArrayList<MessageContext>();
        MessageProcessor handler = context -> {
            handled.add(context);
            return "after";
        };
        // Only CFN 1 has a handler.
        FrameCFNProcessor cfn = new FrameCFNProcessor(Collections.singletonMap("1", handler));
        MessageContext request = context(packet(SampleFrames.REQUEST));

        // REQUEST has CFN 1, so the handler runs and its "after" becomes the step's result.
        assertEquals("after", cfn.process(request));
        // REPLY has CFN 2, which has no handler, so the chain stops.
        assertNull(cfn.process(context(packet(SampleFrames.REPLY))));
        assertNull(cfn.process(context(new byte[] {1})));
        assertEquals(1, handled.size());
        // The handler receives the very context passed in.
        assertEquals(request, handled.get(0));
    }
}

/*
 * Checks the sample gateway's printed output for a fixed set of chunks by sending System.out into
 * a buffer while main runs.
 */
package com.ls.athena.framework.protocol.base.example;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

/**
 * 示例网关测试
 */
public class SampleGatewayTest {

    /**
     * README中的示例命令输出README中的结果
     */
    @Test
    public void runsTheReadmeExample() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            SampleGateway.main(new String[] {"680300C0010A0B16", "6802008002FF16680000C016", "6803", "00C0090C0D16",
                    "AABB"});
        } finally {
            // Restored in finally so a failing run does not leave later tests printing into the
            // buffer.
            System.setOut(out);
        }
        // The heartbeat, the invalid AABB and the CFN 9 packet print no packet line; the second
        // send line is the confirm for CFN 9, built once 6803 and 00C0090C0D16 are joined. Line
        // separators become \n, and the trailing empty string matches the last newline.
        assertEquals(String.join("\n", "open terminal-1: true", "send terminal-1: 680100000116",
                "packet terminal-1 CFN 1: 0A0B", "packet terminal-1 CFN 2: FF", "send terminal-1: 680100000916",
                "close terminal-1", ""), printed.toString("UTF-8").replace(System.lineSeparator(), "\n"));
    }
}

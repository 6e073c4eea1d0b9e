package com.ls.athena.framework.protocol.base;

import com.ls.pf.base.utils.tools.ByteDataBuffer;

/**
 * 字节数据写入器接口
 */
public interface ByteDataWriter {

	/**
	 * 将数据写入字节缓冲区
	 * 
	 * @param databuf 字节缓冲区对象
	 * @throws Exception 如果发生异常
	 */
	public void write(ByteDataBuffer databuf) throws Exception;
}

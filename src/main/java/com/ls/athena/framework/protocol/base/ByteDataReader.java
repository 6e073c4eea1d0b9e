package com.ls.athena.framework.protocol.base;

import com.ls.pf.base.utils.tools.ByteDataBuffer;

/**
 * 字节数据读取器接口
 */
public interface ByteDataReader {

	/**
	 * 从字节缓冲区读取数据
	 * 
	 * @param databuf 字节缓冲区对象
	 * @throws Exception 如果发生异常
	 */
	public void read(ByteDataBuffer databuf) throws Exception;
}

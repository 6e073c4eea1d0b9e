package com.ls.athena.framework.protocol.base.frame;

/**
 * 帧序号接口
 */
public interface FrameCFN {

	/**
	 * 获取帧CFN
	 * 
	 * @return 帧CFN
	 */
	public int getCFN();
}

package com.ls.athena.framework.protocol.base.link;

/**
 * 链路请求接口
 */
public interface LinkRequest {

	/**
	 * 判断是否为链路请求
	 * 
	 * @return true表示为链路请求，false表示不是
	 */
	public boolean isRequest();
}

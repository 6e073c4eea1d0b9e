package com.ls.athena.framework.protocol.base.link;

/**
 * 链路请求设置接口
 */
public interface LinkRequestSetter {

    /**
     * 设置链路请求状态
     *
     * @param isRequest 是否为请求状态
     */
    public void setRequest(boolean isRequest);
}

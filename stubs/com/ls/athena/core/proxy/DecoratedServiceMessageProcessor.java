// Small replacement (stub) for the outside core chain framework, written from this project's callers.
package com.ls.athena.core.proxy;

import com.ls.athena.core.OsgiServiceProxy;
import com.ls.athena.core.basic.UnsettledMessageProcessor;

/**
 * 使用OSGI服务的未定消息处理器
 */
public abstract class DecoratedServiceMessageProcessor extends UnsettledMessageProcessor {
    private final OsgiServiceProxy serviceProxy;

    /**
     * 构造器
     *
     * @param serviceProxy OSGI服务代理对象
     */
    public DecoratedServiceMessageProcessor(OsgiServiceProxy serviceProxy) {
        this.serviceProxy = serviceProxy;
    }

    /**
     * 获取OSGI服务代理对象
     *
     * @return OSGI服务代理对象
     */
    public OsgiServiceProxy getServiceProxy() {
        return serviceProxy;
    }
}

// Plain stand-in for the OSGi service registry of the outside core chain framework: services are kept
// in a map by name.
package com.ls.athena.core;

import java.util.HashMap;
import java.util.Map;

/**
 * OSGI服务代理，按名称注册和查找服务
 */
public class OsgiServiceProxy {
    private final Map<String, Object> services = new HashMap<String, Object>();

    /**
     * 注册服务
     *
     * @param name    服务名称
     * @param service 服务对象
     */
    public synchronized void register(String name, Object service) {
        services.put(name, service);
    }

    /**
     * 获取服务
     *
     * @param name 服务名称
     * @return 服务对象，未注册时返回null
     */
    public synchronized Object getService(String name) {
        return services.get(name);
    }
}

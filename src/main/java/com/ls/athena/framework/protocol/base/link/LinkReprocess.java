package com.ls.athena.framework.protocol.base.link;

/**
 * 链路重新处理接口
 */
public interface LinkReprocess {

    /**
     * 判断是否需要重新处理
     *
     * @return true表示需要重新处理，false表示不需要
     */
    public boolean isNeedReprocess();
}

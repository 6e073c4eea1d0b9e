package com.ls.athena.framework.protocol.base.frame;

/**
 * 应用层确认接口
 */
public interface ApplicationConfirm {

    /**
     * 判断是否需要应用层确认
     *
     * @return 如果需要应用层确认返回true，否则返回false
     */
    public boolean isNeedConfirm();
}

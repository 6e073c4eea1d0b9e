package com.ls.athena.framework.protocol.base.link;

/**
 * 链路重复接口，定义了链路重复的相关操作
 */
public interface LinkRepeated {

    /**
     * 判断是否重复
     *
     * @return 如果重复返回true，否则返回false
     */
    public boolean isRepeated();

    /**
     * 判断是否需要验证重复
     *
     * @return 如果需要验证重复返回true，否则返回false
     */
    public boolean isValidateRepeat();

    /**
     * 设置是否重复
     *
     * @param isRepeat 是否重复
     */
    public void setRepeated(boolean isRepeat);
}

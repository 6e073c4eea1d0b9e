package com.ls.athena.framework.protocol.base.link;

/**
 * 链路重复类型枚举，定义了链路重复的不同类型
 */
public enum LinkRepeatedKind {
    /*重复设置*/
    RepeatedSetter,
    /*重复获取*/
    RepeatedGetter,
    /*不可重复*/
    Nonrepeatable;
}

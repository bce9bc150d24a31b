package com.allelin.app.net;

/**
 * description: 通用默认实体
 */
public class CommDefaultEntity extends CommEntity<CommDefaultEntity> {

}

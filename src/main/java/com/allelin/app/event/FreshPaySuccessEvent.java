package com.allelin.app.event;

/**
 * description: 买鲜充值成功事件
 */
public class FreshPaySuccessEvent {
}

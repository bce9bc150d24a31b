package com.allelin.app.event;

/**
 * description: 添加房子成功事件
 */
public class AddHouseSuccessEvent {
}

/*
 * Subclasses the SDK PushService unchanged; it is passed in when push is initialized.
 */
package com.allelin.app.push;

import com.igexin.sdk.PushService;

public class MyPushService extends PushService {
}

// Stand-in for Getui's GTCmdMessage: a command receipt; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}

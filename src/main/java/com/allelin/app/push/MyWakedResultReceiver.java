/*
 * Declares a class with no members and no supertype.
 */
package com.allelin.app.push;

public class MyWakedResultReceiver  {
}

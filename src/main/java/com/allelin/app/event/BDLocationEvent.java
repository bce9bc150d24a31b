/*
 * Empty marker class with no fields; an instance carries only its type.
 */
package com.allelin.app.event;

public class BDLocationEvent {
}

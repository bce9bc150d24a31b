/*
 * Declares a class with no members in the push package.
 */
package com.allelin.app.push;

public class MyJCommonService {
}

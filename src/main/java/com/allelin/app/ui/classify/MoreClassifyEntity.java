package com.allelin.app.ui.classify;

/**
 * An empty type that declares no fields, constructors or methods.
 */
public class MoreClassifyEntity {
}

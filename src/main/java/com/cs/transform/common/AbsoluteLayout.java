/*
 * Adds nothing to the NetBeans AbsoluteLayout it extends; the class declares only a serial version
 * id.
 */
package com.cs.transform.common;

/**
 * The absolute layout the screens are designed with: components sit at the
 * AbsoluteConstraints given when they are added.
 */
public class AbsoluteLayout extends org.netbeans.lib.awtextra.AbsoluteLayout {

	private static final long serialVersionUID = 1L;
}

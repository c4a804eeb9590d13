/*
 * Gives the NetBeans absolute-layout constraints a type in this package; every value goes straight
 * to the superclass constructor.
 */
package com.cs.transform.common;

/**
 * Position and size of a component in an AbsoluteLayout; a width or height
 * of -1 means the component's preferred size.
 */
public class AbsoluteConstraints extends org.netbeans.lib.awtextra.AbsoluteConstraints {

	private static final long serialVersionUID = 1L;

	public AbsoluteConstraints(int x, int y, int width, int height) {
		super(x, y, width, height);
	}
}

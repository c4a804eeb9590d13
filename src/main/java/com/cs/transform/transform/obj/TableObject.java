/*
 * Pairs a table name with its product folder; toString returns only the name, which is what a
 * Swing list or combo box displays for it.
 */
package com.cs.transform.transform.obj;

/**
 * A table of XML/cstables.xml or XML/eetables.xml: its name, and the product
 * (the folder under Fields/) it belongs to. Shown by its name.
 */
public class TableObject {

	private String name;
	private String product;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}

	public String toString() {
		return name;
	}
}

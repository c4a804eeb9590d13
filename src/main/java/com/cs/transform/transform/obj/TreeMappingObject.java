/*
 * Holds a node's name and numeric type; nothing here checks the type value, and toString gives
 * just the name for display.
 */
package com.cs.transform.transform.obj;

/**
 * A node of the mapping tree of XML/mappingtables.xml: type 1 is a folder,
 * type 2 a table mapping file. Shown by its name.
 */
public class TreeMappingObject {

	private String name;
	private int type;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String toString() {
		return name;
	}
}

/*
 * Holds one field's name, display label, data type, a value assigned later, an optional field type
 * and a check flag. The four-argument constructor sets the field type; the three-argument one
 * leaves it null. The value stays null until SetFieldValue is called, and isCheck starts false
 * with nothing in this class changing it.
 */
package com.cs.transform.prepare.append.common;

/**
 * 
 * Field class includes CS field and EE field information
 * 
 */
public class Field {
	private String fieldName;

	private String displayName;

	private String fieldValue;

	private String dataType;

	private String fieldType;

	private boolean isCheck;

	/*
	 * EE Field
	 */
	public Field(String fieldName, String displayName, String dataType,
			String fieldType) {
		this.fieldName = fieldName;
		this.displayName = displayName;
		this.dataType = dataType;
		this.fieldType = fieldType;
		this.isCheck = false;
	}

	/*
	 * CS Field
	 */
	public Field(String fieldName, String displayName, String dataType) {
		this.fieldName = fieldName;
		this.displayName = displayName;
		this.dataType = dataType;
		this.isCheck = false;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDataType() {
		return dataType;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public String getFieldType() {
		return fieldType;
	}

	public boolean getIsCheck() {
		return isCheck;
	}

	public void SetFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
	/**
	 * This replaces fieldType with the given string; it sets no null flag.
	 */
	public void setIsNull(String fieldType) {
		this.fieldType = fieldType;
	}
}

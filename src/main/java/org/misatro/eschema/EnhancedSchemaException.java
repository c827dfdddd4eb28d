/*
 * Checked exception for the schema service calls such as fetchClassDef and fetchValuesFor; each
 * constructor forwards its message and cause to Exception unchanged.
 */
package org.misatro.eschema;

public class EnhancedSchemaException extends Exception {

	public EnhancedSchemaException(){
		super();
	}

	/**
	 * @param message
	 */
	public EnhancedSchemaException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public EnhancedSchemaException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public EnhancedSchemaException(String message, Throwable cause) {
		super(message, cause);
	}
}

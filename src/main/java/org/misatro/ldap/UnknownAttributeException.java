/*
 * Concrete LdapException subtype that lets callers tell this condition apart from
 * LdapObjectException by type while still catching both as LdapException; constructors only
 * forward message and cause.
 */
package org.misatro.ldap;

public class UnknownAttributeException extends LdapException {

    public UnknownAttributeException() {
    	super();
	}

    /**
     * @param message
     */
	public UnknownAttributeException(final String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public UnknownAttributeException(final Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnknownAttributeException(final String message, final Throwable cause) {
		super(message, cause);
	}
}

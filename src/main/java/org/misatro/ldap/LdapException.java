/*
 * Abstract checked base for LDAP-layer exceptions, so callers can catch any subclass together;
 * constructors only forward message and cause.
 */
package org.misatro.ldap;

public abstract class LdapException extends Exception
{
	public LdapException()
	{
		super();
	}

	public LdapException(final String message)
	{
		super(message);
	}

	public LdapException(final Throwable cause)
	{
		super(cause);
	}

	public LdapException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}

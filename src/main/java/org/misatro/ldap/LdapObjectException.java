/*
 * Concrete, instantiable subclass of the abstract LdapException; each constructor forwards an
 * optional message and cause to the base and adds no state.
 */
package org.misatro.ldap;

public class LdapObjectException extends LdapException
{

    public LdapObjectException()
    {
    	super();
	}

	public LdapObjectException(final String message)
	{
    	super(message);
	}

	public LdapObjectException(final Throwable cause)
	{
		super(cause);
	}

	public LdapObjectException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}

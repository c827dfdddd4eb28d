/*
 * Describes an LDAP search operator with a settable name and description; getResult builds a
 * string from an attribute key and none, one or several search words.
 */
package org.misatro.eschema;

public interface ILdapOperator extends Comparable
{

	String getDescription();

	void setDescription(String description);

	String getName();

	void setName(String name);

	String getResult(final String key, final String searchWords);

	String getResult(final String key, final String[] searchWords);

	String getResult(final String key);

	boolean isMultiValuesSupported();

	boolean isValueNeeded();

}

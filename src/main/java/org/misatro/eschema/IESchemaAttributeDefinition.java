package org.misatro.eschema;

import java.util.Set;

import org.misatro.ldap.objects.IByteString;

public interface IESchemaAttributeDefinition {

	public String getAttributeName();

	/**
	 * The default is an IByteString, the same type as the entries of getPossibleValues.
	 */
	public IByteString getDefaultValue();

	/**
	 * @return Returns the oid.
	 */
	public String getOid();

	public boolean isChosenInList();

	public boolean isFiltrable();

	public boolean isMandatory();

	public boolean isMultiValued();

	public boolean isVisible();

	/**
	 * @return the order applied when fetching the attributes
	 */
	public int getPrecedence();

	public String getType();

	/**
	 * Values are held as IByteString rather than String.
	 */
	public Set<IByteString> getPossibleValues();

	/**
	 * @return Returns the ldapOperators.
	 */
	public Set<ILdapOperator> getOperators();

	/**
	 * @return the description
	 */
	public String getDescription();

	/**
	 * @return the largeLabel
	 */
	public String getLargeLabel();

	/**
	 * @return the printLabel
	 */
	public String getPrintLabel();

	/**
	 * @return the shortLabel
	 */
	public String getShortLabel();
}

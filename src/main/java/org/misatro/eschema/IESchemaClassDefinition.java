package org.misatro.eschema;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IESchemaClassDefinition{

	/**
	 * The three LDAP object class kinds: abstract, auxiliary and structural.
	 */
	static public enum ClassNature {ABSTRACT, AUXILIARY, STRUCTURAL};

	public String getClassName();

	/**
	 * @return the filtrable
	 */
	public boolean isFiltrable();

	/**
	 * @return the oID
	 */
	public String getOid();

	/**
	 * @return the nature
	 */
	public ClassNature getNature();

	/**
	 * This method allow to access all Attributes (Optional<br>
	 * and Mandatory) without having to split<br>
	 * The key is the name in lower case without blank<br>
	 */
	public Map<String, IESchemaAttributeDefinition> getAttributeDefinitions();

	/**
	 * @param attributeDefinitions the attributeDefinitions to set
	 */
	public void setAttributeDefinition(Set<IESchemaAttributeDefinition> attributeDefinitions);

	/**
	 * Parents are returned as a List, so their order is kept, unlike the attribute sets.
	 */
	public List<IESchemaClassDefinition> getParents();

	/**
	 * @return the optionalAttributes
	 */
	public Set<String> getOptionalAttributeNames();

	/**
	 * @return the mandatoryAttributes
	 */
	public Set<String> getRequiredAttributeNames();

	/**
	 * Holds the definitions themselves, while the optional and required getters return only names.
	 */
	public Set<IESchemaAttributeDefinition> getAttributesFullList();

	/**
	 * Get the attribute definition object for the given attribute name
	 * @param key the attribute name to get the definition 
	 * @return The definition object
	 */
	public IESchemaAttributeDefinition getAttributeDefinition(String key);


	public boolean containsAttribute(String key);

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

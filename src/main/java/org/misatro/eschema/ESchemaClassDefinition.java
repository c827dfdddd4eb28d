/*
 * Holds one object class from the schema together with its resolved parents and the attribute
 * definitions gathered for it, both its own and inherited ones. ESchemaService fills the parent
 * list while building the class and then sets the attributes once, so a definition is complete
 * only after fetchClassDef returns it.
 */
package org.misatro.eschema;

import java.util.*;
import java.util.stream.Collectors;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class ESchemaClassDefinition extends ESchemaDefinition implements IESchemaClassDefinition {

	private final List<IESchemaClassDefinition> parents;
	/**
	 * Keyed through key(), which lowercases and strips spaces, so
	 * getAttributeDefinition("employeeType") and containsAttribute("EmployeeType") both find the
	 * entry stored as employeetype.
	 */
	private Map<String, IESchemaAttributeDefinition> attributeDefinitions = new LinkedHashMap<>();

	ESchemaClassDefinition(Attributes schema, List<IESchemaClassDefinition> parents) throws NamingException {
		super(schema);
		this.parents = parents;
	}

	public String getClassName() {
		return getName();
	}

	public ClassNature getNature() {
		// The first ClassNature constant, in the enum's declared order, whose name is a keyword of
		// the definition wins. STRUCTURAL is the fallback when none is present.
		for (ClassNature nature : ClassNature.values())
			if (!values(nature.name()).isEmpty())
				return nature;
		return ClassNature.STRUCTURAL;
	}

	public Map<String, IESchemaAttributeDefinition> getAttributeDefinitions() {
		return attributeDefinitions;
	}

	public void setAttributeDefinition(Set<IESchemaAttributeDefinition> attributeDefinitions) {
		this.attributeDefinitions = new LinkedHashMap<>();
		// A later definition whose name has the same key replaces the earlier one but keeps its
		// position.
		attributeDefinitions.forEach(definition -> this.attributeDefinitions.put(key(definition.getAttributeName()), definition));
	}

	public List<IESchemaClassDefinition> getParents() {
		return parents;
	}

	public Set<String> getOptionalAttributeNames() {
		return attributeNames(false);
	}

	public Set<String> getRequiredAttributeNames() {
		return attributeNames(true);
	}

	private Set<String> attributeNames(boolean mandatory) {
		// Collectors.toSet gives no ordering, unlike getAttributesFullList.
		return attributeDefinitions.values().stream().filter(definition -> definition.isMandatory() == mandatory)
				.map(IESchemaAttributeDefinition::getAttributeName).collect(Collectors.toSet());
	}

	public Set<IESchemaAttributeDefinition> getAttributesFullList() {
		return new LinkedHashSet<>(attributeDefinitions.values());
	}

	public IESchemaAttributeDefinition getAttributeDefinition(String key) {
		return attributeDefinitions.get(key(key));
	}

	public boolean containsAttribute(String key) {
		return attributeDefinitions.containsKey(key(key));
	}
}

/*
 * Represents one directory entry as a DN plus attributes keyed by lower-cased ID, keeping a
 * snapshot of the attributes it was read with. Comparing that snapshot with the current map yields
 * an LDAP modification code per attribute. Class definitions, once set, restrict which attributes
 * may be added.
 */
package org.misatro.ldap.objects;

import java.util.*;

import javax.naming.*;
import javax.naming.directory.*;
import javax.naming.ldap.*;

import org.misatro.eschema.*;
import org.misatro.ldap.UnknownAttributeException;

public class ELdapEntry implements IELdapEntry {

	private final LdapName dn;
	private final Map<String, IELdapAttribute> attributes = new LinkedHashMap<>();
	// the attributes as read, to tell what changed since
	private final Map<String, IELdapAttribute> read = new HashMap<>();
	/**
	 * While this set is empty, setAttribute accepts any attribute id.
	 */
	private Set<IESchemaClassDefinition> classDefinitions = new HashSet<>();

	public ELdapEntry(LdapName dn) {
		this.dn = dn;
	}

	public ELdapEntry(LdapName dn, Attributes attrs) throws NamingException {
		this(dn);
		for (NamingEnumeration<? extends Attribute> all = attrs.getAll(); all.hasMore();) {
			IELdapAttribute attribute = new ELdapAttribute(all.next());
			attributes.put(attribute.getId().toLowerCase(), attribute);
		}
		// The snapshot holds the same attribute objects, so edits inside an attribute show up
		// through isModified, while a replaced attribute is caught by identity.
		read.putAll(attributes);
	}

	public LdapName getDn() {
		return dn;
	}

	public void newAttribute(IESchemaAttributeDefinition atd) throws UnknownAttributeException {
		setAttribute(new ELdapAttribute(atd));
	}

	public void setAttribute(IELdapAttribute attr) throws UnknownAttributeException {
		// The id must belong to at least one class definition. Attributes already present are not
		// rechecked when the definitions change.
		if (!classDefinitions.isEmpty() && classDefinitions.stream().noneMatch(c -> c.containsAttribute(attr.getId())))
			throw new UnknownAttributeException(attr.getId());
		attributes.put(attr.getId().toLowerCase(), attr);
	}

	public void removeAttribute(String oid) {
		attributes.remove(oid.toLowerCase());
	}

	public IELdapAttribute getAttribute(String oid) {
		return attributes.get(oid.toLowerCase());
	}

	public Map<String, IELdapAttribute> getAttributesMap() {
		return attributes;
	}

	public Set<IELdapAttribute> getAttributes() {
		return new LinkedHashSet<>(attributes.values());
	}

	public void setAttributes(Map<String, IELdapAttribute> attributes) throws UnknownAttributeException {
		setAttributes(new LinkedHashSet<>(attributes.values()));
	}

	public void setAttributes(Set<IELdapAttribute> attributes) throws UnknownAttributeException {
		// Because the map is cleared first, an UnknownAttributeException partway leaves only the
		// attributes accepted before it.
		this.attributes.clear();
		for (IELdapAttribute attribute : attributes)
			setAttribute(attribute);
	}

	public Set<IESchemaClassDefinition> getLdapClassDefinitions() {
		return classDefinitions;
	}

	public void setLdapClassDefinitions(Set<IESchemaClassDefinition> classDefinitions) {
		this.classDefinitions = classDefinitions;
	}

	public Set<String> getLdapClassNames() {
		Set<String> names = new LinkedHashSet<>();
		IELdapAttribute objectClass = getAttribute("objectClass");
		if (objectClass != null)
			objectClass.getValues().forEach(value -> names.add(value.stringValue()));
		return names;
	}

	public Rdn getRdn() {
		// Index size-1 is the leftmost, most specific RDN, e.g. uid=dave of
		// uid=dave,ou=people,dc=example,dc=com.
		return dn.getRdn(dn.size() - 1);
	}

	public Map<String, Integer> getModifications() {
		Map<String, Integer> modifications = new LinkedHashMap<>();
		attributes.forEach((id, attribute) -> {
			// An id that was not read gets ADD_ATTRIBUTE (1); one replaced by another object or
			// modified gets REPLACE_ATTRIBUTE (2); a read id that is now gone gets
			// REMOVE_ATTRIBUTE (3). An entry built from a DN alone has no snapshot, so every
			// attribute counts as added.
			if (!read.containsKey(id))
				modifications.put(id, DirContext.ADD_ATTRIBUTE);
			else if (attribute != read.get(id) || attribute.isModified())
				modifications.put(id, DirContext.REPLACE_ATTRIBUTE);
		});
		// Removed ids come after the current ones, in no set order, since read is a HashMap.
		read.keySet().stream().filter(id -> !attributes.containsKey(id))
				.forEach(id -> modifications.put(id, DirContext.REMOVE_ATTRIBUTE));
		return modifications;
	}

	@Override
	public String toString() {
		return dn + " " + attributes.values();
	}
}

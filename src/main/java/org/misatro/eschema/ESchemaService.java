/*
 * Builds class definitions from the server schema read through one facade, resolving SUP parents
 * recursively and merging in their attributes. The results are cached by lower-cased class name.
 * On top of that cache it searches a class's attributes, walks the class hierarchy, and collects
 * the values actually stored for an attribute, keeping those in a second cache per class and
 * attribute.
 */
package org.misatro.eschema;

import java.util.*;

import javax.naming.*;
import javax.naming.directory.*;

import org.misatro.eschema.IESchemaClassDefinition.ClassNature;
import org.misatro.ldap.core.ILdapFacade;
import org.misatro.ldap.objects.*;

public class ESchemaService implements IESchemaService {

	private final ILdapFacade facade;
	/**
	 * A class is stored here only after it and all its parents are built, so the recursion for
	 * parents hits this cache for classes already done.
	 */
	private final Map<String, IESchemaClassDefinition> classes = new HashMap<>();
	private final Map<String, Collection<String>> values = new HashMap<>();

	public ESchemaService(ILdapFacade facade) {
		this.facade = facade;
	}

	public IESchemaClassDefinition fetchClassDef(String className) throws EnhancedSchemaException {
		IESchemaClassDefinition known = classes.get(className.toLowerCase());
		if (known != null)
			return known;
		try {
			DirContext schema = facade.getSchema("");
			List<IESchemaClassDefinition> parents = new ArrayList<>();
			ESchemaClassDefinition classDef = new ESchemaClassDefinition(schema.getAttributes("ClassDefinition/" + className),
					parents);
			// name -> mandatory, in this class or one of its parents
			Map<String, Boolean> attributes = new LinkedHashMap<>();
			// MAY goes in first and MUST second, so a name listed in both ends up mandatory while
			// keeping its first position.
			classDef.values("MAY").forEach(name -> attributes.put(name, false));
			classDef.values("MUST").forEach(name -> attributes.put(name, true));
			for (String sup : classDef.values("SUP")) {
				IESchemaClassDefinition parent = fetchClassDef(sup);
				parents.add(parent);
				// Inherited attributes are merged with logicalOr. A name that is optional here but
				// MUST in a parent, or the reverse, becomes mandatory.
				parent.getAttributesFullList()
						.forEach(definition -> attributes.merge(definition.getAttributeName(), definition.isMandatory(), Boolean::logicalOr));
			}
			Set<IESchemaAttributeDefinition> definitions = new LinkedHashSet<>();
			for (Map.Entry<String, Boolean> attribute : attributes.entrySet())
				definitions.add(new ESchemaAttributeDefinition(attributeType(schema, attribute.getKey()), attribute.getValue()));
			classDef.setAttributeDefinition(definitions);
			classes.put(className.toLowerCase(), classDef);
			return classDef;
		} catch (NamingException e) {
			throw new EnhancedSchemaException(className, e);
		}
	}

	/**
	 * A direct lookup by name is tried first. On NameNotFoundException it searches for a
	 * definition whose NAME matches, and rethrows the original exception if there is none.
	 */
	private static Attributes attributeType(DirContext schema, String name) throws NamingException {
		try {
			return schema.getAttributes("AttributeDefinition/" + name);
		} catch (NameNotFoundException e) {
			// JNDI names a definition after its first NAME alone
			NamingEnumeration<SearchResult> found = schema.search("AttributeDefinition", new BasicAttributes("NAME", name));
			if (!found.hasMore())
				throw e;
			return found.next().getAttributes();
		}
	}

	/**
	 * Matches the name or short label as a case-insensitive substring, then sorts by precedence
	 * ascending. The sort is stable, so ties keep the class's attribute order.
	 */
	public List<IESchemaAttributeDefinition> searchAttributeDefinition(IESchemaClassDefinition classDef, String input) {
		String lower = input.toLowerCase();
		return classDef.getAttributesFullList().stream()
				.filter(definition -> definition.getAttributeName().toLowerCase().contains(lower)
						|| definition.getShortLabel().toLowerCase().contains(lower))
				.sorted(Comparator.comparingInt(IESchemaAttributeDefinition::getPrecedence)).toList();
	}

	public Collection<String> fetchValuesFor(IESchemaAttributeDefinition attribute, IESchemaClassDefinition classDef,
			boolean isResetCache) {
		// The cache key joins class and attribute names, e.g. "inetOrgPerson/employeeType".
		// isResetCache drops the key before the lookup so the scan runs again.
		String key = classDef.getClassName() + "/" + attribute.getAttributeName();
		if (isResetCache)
			values.remove(key);
		return values.computeIfAbsent(key, k -> {
			// A TreeSet makes the values sorted and unique across entries.
			Set<String> found = new TreeSet<>();
			facade.fetchSubTree(facade.getBaseName(), "(objectClass=" + classDef.getClassName() + ")",
					new String[] { attribute.getAttributeName() }).forEach(entry -> entry.getAttributes()
							.forEach(read -> read.getValues().forEach(value -> found.add(value.stringValue()))));
			return found;
		});
	}

	public Collection<IESchemaClassDefinition> getAllUnderClasses(IESchemaClassDefinition classDef)
			throws EnhancedSchemaException {
		return allClasses().stream().filter(under -> descends(under, classDef)).toList();
	}

	private static boolean descends(IESchemaClassDefinition under, IESchemaClassDefinition classDef) {
		// Compares by OID and recurses through every ancestor; a class is not counted as its own
		// descendant.
		return under.getParents().stream()
				.anyMatch(parent -> parent.getOid().equals(classDef.getOid()) || descends(parent, classDef));
	}

	public IESchemaClassDefinition findContainerClass(IESchemaAttributeDefinition attributeDef) {
		String name = attributeDef.getAttributeName();
		try {
			// Keeps structural classes that have the attribute while none of their direct parents
			// do, and picks the alphabetically first name. Returns null if no class qualifies.
			return allClasses().stream()
					.filter(classDef -> classDef.getNature() == ClassNature.STRUCTURAL && classDef.containsAttribute(name)
							&& classDef.getParents().stream().noneMatch(parent -> parent.containsAttribute(name)))
					.min(Comparator.comparing(IESchemaClassDefinition::getClassName)).orElse(null);
		} catch (EnhancedSchemaException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<IESchemaClassDefinition> allClasses() throws EnhancedSchemaException {
		List<IESchemaClassDefinition> all = new ArrayList<>();
		try {
			// Each listed class goes through fetchClassDef, so the first call loads and caches the
			// whole schema.
			NamingEnumeration<NameClassPair> names = facade.getSchema("").list("ClassDefinition");
			while (names.hasMore())
				all.add(fetchClassDef(names.next().getName()));
		} catch (NamingException e) {
			throw new EnhancedSchemaException(e);
		}
		return all;
	}
}

/*
 * Copies every value of a schema definition's attributes into a map of strings once, then answers
 * lookups by keyword with fallbacks. It is the base of both the class and the attribute
 * definitions.
 */
package org.misatro.eschema;

import java.util.*;

import javax.naming.*;
import javax.naming.directory.*;

// the values of a JNDI schema definition, X- extensions included
abstract class ESchemaDefinition {

	/**
	 * Keys are the attribute IDs in upper case; each value list keeps the order the enumeration
	 * gave.
	 */
	private final Map<String, List<String>> values = new HashMap<>();

	ESchemaDefinition(Attributes schema) throws NamingException {
		for (NamingEnumeration<? extends Attribute> all = schema.getAll(); all.hasMore();) {
			Attribute attribute = all.next();
			List<String> list = new ArrayList<>();
			for (NamingEnumeration<?> each = attribute.getAll(); each.hasMore();)
				list.add(each.next().toString());
			// Upper-casing lets callers ask for "MUST" or "X-VISIBLE" whatever case the provider
			// used. IDs that differ only in case overwrite each other.
			values.put(attribute.getID().toUpperCase(), list);
		}
	}

	List<String> values(String id) {
		return values.getOrDefault(id, List.of());
	}

	String value(String id, String absent) {
		// Only the first value is returned; absent is returned when the keyword is missing or has
		// no values.
		return values(id).isEmpty() ? absent : values(id).get(0);
	}

	static String key(String name) {
		// For example, "Employee Type" becomes "employeetype".
		return name.toLowerCase().replace(" ", "");
	}

	public String getOid() {
		return value("NUMERICOID", null);
	}

	String getName() {
		return value("NAME", null);
	}

	public boolean isFiltrable() {
		return Boolean.parseBoolean(value("X-FILTRABLE", "true"));
	}

	public String getDescription() {
		return value("DESC", null);
	}

	public String getLargeLabel() {
		// Each label falls back to NAME, which is itself null when undefined.
		return value("X-LARGE-LABEL", getName());
	}

	public String getPrintLabel() {
		return value("X-PRINT-LABEL", getName());
	}

	public String getShortLabel() {
		return value("X-SHORT-LABEL", getName());
	}

	@Override
	public String toString() {
		return getName();
	}
}

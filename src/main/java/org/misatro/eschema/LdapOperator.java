/*
 * One named filter operator built from a String.format pattern. getResult escapes the search words
 * and fills them, with the attribute name, into an LDAP filter, joining several words with OR.
 */
package org.misatro.eschema;

public class LdapOperator implements ILdapOperator {

	private String name;
	private String description;
	// a String.format pattern taking the key and then the escaped word
	private final String pattern;

	public LdapOperator(String name, String description, String pattern) {
		this.name = name;
		this.description = description;
		this.pattern = pattern;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResult(String key, String searchWords) {
		StringBuilder escaped = new StringBuilder();
		// RFC 4515
		for (char c : searchWords.toCharArray())
			escaped.append("*()\\\0".indexOf(c) < 0 ? String.valueOf(c) : String.format("\\%02x", (int) c));
		// For present's one-placeholder pattern the word is passed but unused.
		return String.format(pattern, key, escaped);
	}

	public String getResult(String key, String[] searchWords) {
		// One word is returned bare; several become "(|...)", and an empty array gives "(|)".
		if (searchWords.length == 1)
			return getResult(key, searchWords[0]);
		StringBuilder filter = new StringBuilder("(|");
		for (String word : searchWords)
			filter.append(getResult(key, word));
		return filter.append(')').toString();
	}

	public String getResult(String key) {
		return getResult(key, "");
	}

	public boolean isMultiValuesSupported() {
		return isValueNeeded();
	}

	public boolean isValueNeeded() {
		// A value is needed when the pattern has two placeholders; present's "(%s=*)" has only
		// one.
		return pattern.indexOf("%s") < pattern.lastIndexOf("%s");
	}

	public int compareTo(Object o) {
		return name.compareTo(((ILdapOperator) o).getName());
	}

	@Override
	public String toString() {
		return name;
	}
}

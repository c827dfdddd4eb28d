/*
 * Declares an LDAP entry named by an LdapName, with an Rdn, its schema class definitions and class
 * names, and attributes looked up by a String oid.
 */
package org.misatro.ldap.objects;

import java.util.Map;
import java.util.Set;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.misatro.eschema.IESchemaAttributeDefinition;
import org.misatro.eschema.IESchemaClassDefinition;
import org.misatro.ldap.UnknownAttributeException;

public interface IELdapEntry {

    public LdapName getDn();

    public void newAttribute(IESchemaAttributeDefinition atd) throws UnknownAttributeException;

    public void setAttribute(IELdapAttribute attr) throws UnknownAttributeException;

    public void removeAttribute(String oid);

    public IELdapAttribute getAttribute(String oid);

    public Map<String, IELdapAttribute> getAttributesMap();

    public Set<IELdapAttribute> getAttributes();

    /**
     * Both overloads replace the entry's attributes, from an oid-keyed map or a plain set, and
     * either one may throw UnknownAttributeException.
     */
    public void setAttributes(Map<String, IELdapAttribute> attributes) throws UnknownAttributeException;

    public void setAttributes(Set<IELdapAttribute> attributes) throws UnknownAttributeException;

    public Set<IESchemaClassDefinition> getLdapClassDefinitions();

    public void setLdapClassDefinitions(Set<IESchemaClassDefinition> classDefinitions);

    public Set<String> getLdapClassNames();

    public Rdn getRdn();

    /**
     * The entry-level change map keys a String to an Integer, unlike the ValueState map each
     * attribute keeps.
     */
    public Map<String, Integer> getModifications();
}

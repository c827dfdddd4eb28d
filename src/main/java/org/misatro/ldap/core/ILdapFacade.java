package org.misatro.ldap.core;

import java.util.List;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import org.misatro.ldap.objects.IELdapEntry;

/**
 * Takes Name arguments and returns IELdapEntry lists. Apart from the String dn overloads and
 * setConfigProperties, no method declares a checked exception, unlike ILdapFacadeDeprecated.
 */
public interface ILdapFacade {

    Name getAuthDn();

    Name getBaseName();

    /**
     * After Modifications to the service schema and/or root DSE,
     * we have to re-initialize the facade
     */
    boolean rebind();

    /**	
     * Allow to check if the current authentication has the right to write
     * in the specified subContext/ValueRDN.
     * Writing into rootDSE will always return false;
     * @param subContext the non composite RDN of the ValueRDN
     * @param value the identifier of the object in its context
     * @return true if the write is allowed
     */
    boolean testWrite(String subContext, String value);

    boolean isRootFacade();
    boolean isAnonymousFacade();

    /**
     * One of the factory's three kinds: root, anonymous or user.
     */
    ILdapFacadeFactory.FacadeTypes getType();

    /**
     * baseDns sets the base, and type fixes which kind of facade this is. AuthenticationException
     * is declared because applying the configuration can fail on credentials.
     */
    void setConfigProperties(Properties config, String baseDns, ILdapFacadeFactory.FacadeTypes type) throws AuthenticationException;

    void setConfigProperties(Properties config, ILdapFacadeFactory.FacadeTypes type) throws AuthenticationException;

    Properties getConfigProperties();

    void destroy();

    DirContext getContext();

    DirContext getSchema(String base);

    DirContext getSchema(Name name);

    DirContext getSchemaClassDefinition(String className);

    DirContext getSchemaClassDefinition(Name name);

    /**
     * The String form declares InvalidNameException because the dn text must first be parsed into
     * a Name. The Name form declares none.
     */
    IELdapEntry lookup(String dn) throws InvalidNameException;

    IELdapEntry lookup(Name dn);

    List<IELdapEntry> lookup(String dn, String filterExpr);

    List<IELdapEntry> lookup(String dn, String filterExpr, Object[] filterArgs);

    List<IELdapEntry> lookup(String dn, Object[] attrs);

    List<IELdapEntry> lookup(String dn, String[] attrs);
    
    List<IELdapEntry> search(Name name, String filter, SearchControls controls);

    List<IELdapEntry> fetchChildren(Name nDn);

    List<IELdapEntry> fetchChildren(Name base, String filterExpr);

    List<IELdapEntry> fetchChildrenAndAliases(Name nDn);

    public List<IELdapEntry> searchBaseLevel(Name base, Object[] attrs);

    public List<IELdapEntry> searchBaseLevel(Name base, String[] attrs);

    /**
     * Perform a search with a ONELEVEL scope. You may use this method
     * to list the direct children of an entry
     * @param base
     * @param filterExpr
     * @return a list with all the direct children under the given base
     */
    List<IELdapEntry> searchOneLevelScope(Name base, String filterExpr);

    /**
     * Perform a search with a ONELEVEL scope. You may use this method
     * to list the direct children of an entry
     * @param base
     * @param filterExpr
     */
    List<IELdapEntry> searchOneLevelScope(Name base, String filterExpr, Object[] filterArgs);
    
    List<IELdapEntry> searchOneLevelScope(Name base, String filterExpr, String[] returningAttrs);

    List<IELdapEntry> searchOneLevelScope(Name base, String filterExpr, String[] returningAttrs, SearchControls sc);

    List<IELdapEntry> searchThroughAliasesAndReferrals(Name name, String filter);

    List<IELdapEntry> searchThroughAliasesAndReferrals(Name name, String filter, String[] returningAttrs);

    List<IELdapEntry> searchThroughAliasesAndReferrals(Name name, String filter, String[] returningAttrs, SearchControls sc);

    List<IELdapEntry> searchThroughAliases(Name name, String filter);

    List<IELdapEntry> searchThroughAliases(Name base, String filter, SearchControls controls);

    List<IELdapEntry> searchOneLevelScopeThroughReferrals(Name base, String filterExpr, String[] returningAttributes,
                                                                 SearchControls sc);

    /**
     * Fetch the full listing of the given context
     * @param base
     * @param filterExpr
     */
    List<IELdapEntry> fetchSubTree(Name base, String filterExpr);

    List<IELdapEntry> fetchSubTree(Name base, String filterExpr, Object[] filterArgs);

    List<IELdapEntry> fetchSubTree(Name base, String filterExpr, String[] returningAttributes);

    List<IELdapEntry> fetchSubTree(Name base, String filterExpr, String[] returningAttributes, SearchControls sc);

    void createSubcontext(Name dn, Attributes attrs);
    
    void createSubcontext(IELdapEntry elEntry);

    void destroySubcontext(Name dn);

    void rename(Name oldDn, Name newDn);

    /**
     * mod_op takes the DirContext codes ADD_ATTRIBUTE, REPLACE_ATTRIBUTE or REMOVE_ATTRIBUTE,
     * applied to every attribute in attrs.
     */
    void modifyAttributes(Name dn, int mod_op, Attributes attrs);

    /**
     * As with lookup, only the String dn form declares InvalidNameException.
     */
    void modifyAttributes(String dn, int mod_op, Attributes attrs) throws InvalidNameException;
    
    /**
     * Each ModificationItem carries its own operation, so one call can mix adds, replaces and
     * removes.
     */
    void modifyAttributes(Name dn, ModificationItem[] modItems);

    /**
     * Set the bind dn of this facade
     * @param authDn
     */
    void setAuthDn(Name authDn);

	void modifyAttributes(String name, ModificationItem[] modItems);

	Attributes getAttributes(Name name);

	/**
	 * The String dn overloads declare InvalidNameException; the Name ones do not.
	 */
	Attributes getAttributes(String dn) throws InvalidNameException;

	Attributes getAttributes(Name name, String[] attrIDs);

	Attributes getAttributes(String name, String[] attrIDs)throws InvalidNameException;
}

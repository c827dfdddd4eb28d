/*
 * String-based LDAP access contract that returns raw JNDI NamingEnumeration results and lets
 * NamingException escape to the caller. It mirrors ILdapFacade, which takes Name arguments and
 * returns lists of IELdapEntry instead. Configuration arrives through setConfigProperties, with
 * the facade kind given as a plain int rather than the FacadeTypes enum. The grouping comments
 * split reads usable without authentication from authenticated operations.
 */
package org.misatro.ldap.core;

import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

/**
 * This Facade uses only SimpleForm and work with String arguments
 * @see org.misatro.ldap.core.ILdapFacade
 */
public interface ILdapFacadeDeprecated{



//  Common methods
	public String getFullDnUser();
	/**
	 * Returned as a String here, whereas ILdapFacade exposes the bind DN as a Name.
	 */
	public String getAuthDn();
//  End Common methods


//	Non authenticated method
	Object lookup(String dn) throws NamingException;
	/**
	 * The Object[] and String[] overloads make a call with a bare null ambiguous, so callers
	 * passing null must cast.
	 */
	NamingEnumeration searchBaseLevel(String base, Object[] attrs) throws NamingException ;
	NamingEnumeration searchBaseLevel(String base, String[] attrs) throws NamingException ;
//	Really needed on anonymous???
	Object lookup(Name dn) throws NamingException;

	/**
	 * The same ambiguity applies here: lookup(base, null) matches the String, Object[] and
	 * String[] overloads, while single-argument lookup returns an Object rather than an
	 * enumeration.
	 */
	NamingEnumeration lookup(String base, String filter) throws NamingException;
	NamingEnumeration lookup(String base, String filter, Object[] filterArgs) throws NamingException;
	NamingEnumeration lookup(String base, Object[] attrs) throws NamingException;
	NamingEnumeration lookup(String base, String[] attrs) throws NamingException;
	/**
	 * Children can be listed by String or by Name; both forms sit in the unauthenticated group.
	 */
	NamingEnumeration fetchChildren(String base) throws NamingException;
	NamingEnumeration fetchChildrenAndAliases(String base) throws NamingException;
	NamingEnumeration fetchChildren(String base, String filterExpr) throws NamingException;
	NamingEnumeration fetchChildren(Name nDn) throws NamingException;
	NamingEnumeration fetchChildrenAndAliases(Name base) throws NamingException;
	NamingEnumeration fetchSubTree(String base, String filterExpr) throws NamingException;

	/**
	 * The second overload takes no separate base DN list; type is an int code, not
	 * ILdapFacadeFactory.FacadeTypes.
	 */
	public void setConfigProperties(Properties config, String baseDns, int type) throws NamingException, AuthenticationException ;
	public void setConfigProperties(Properties config, int type) throws NamingException, AuthenticationException ;
	public String getBaseName();


	public Attributes getAttributes(String dn) throws NamingException;
	public Attributes getAttributes(String dn, String[] attrIDs) throws NamingException;

//	Authenticated methods
	NamingEnumeration fetchSubTree(String base, String filterExpr, Object[] filterArgs) throws NamingException;
	NamingEnumeration fetchSubTree(String base, String filter, String[] returningAttrs) throws NamingException;
	NamingEnumeration fetchSubTree(String base, String filter, String[] returningAttrs, SearchControls sc) throws NamingException;

	/**
	 * Returns the schema entry for a class as a DirContext, not as an IELdapEntry.
	 */
	DirContext getSchemaClassDefinition(String className) throws NamingException;
	DirContext getSchemaClassDefinition(Name name) throws NamingException;

	public NamingEnumeration search(String base, String filterExpr, SearchControls cons) throws NamingException;

	/**
	 * Perform a search with a ONELEVEL scope. You may use this method
	 * to list the direct children of an entry
	 * @param base
	 * @param filterExpr
	 * @return a NamingEnumeration with all the direct children under the given base
	 * @throws NamingException
	 */
	 NamingEnumeration searchOneLevelScope(String base, String filterExpr) throws NamingException;

	/**
	 * Perform a search with a ONELEVEL scope. You may use this method
	 * to list the direct children of an entry
	 * @param base
	 * @param filterExpr
	 * @param args
	 * @throws NamingException
	 */
	NamingEnumeration searchOneLevelScope(String base, String filterExpr, Object args[])throws NamingException;
	/**
	 * C-style array declarators here are the same type as String[].
	 */
	NamingEnumeration searchOneLevelScope(String base, String filterExpr, String returningAttrs[]) throws NamingException;
	NamingEnumeration searchOneLevelScope(String base, String filterExpr, String returningAttrs[], SearchControls sc) throws NamingException;

	/**
	 * Unlike the ILdapFacade version, this may throw NamingException instead of only answering
	 * false.
	 */
	boolean testWrite(String subContext, String value) throws NamingException;

	public boolean isRootFacade();

	public NamingEnumeration searchThroughAliasesAndReferrals(String base, String filter) throws NamingException;
	public NamingEnumeration searchThroughAliasesAndReferrals(String base, String filter, String[] returningAttrs) throws NamingException;
	public NamingEnumeration searchThroughAliasesAndReferrals(String base, String filter, String[] returningAttrs, SearchControls searchControls) throws NamingException;

	/**
	 * rebind may fail by exception as well as by returning false.
	 */
	public boolean rebind() throws NamingException;
	 DirContext getSchema(String base) throws NamingException;
	void rename(Name oldDn, Name newDn) throws NamingException ;
	 /**
	  * mod_op has the same int form as the operation code of DirContext.modifyAttributes; both
	  * Name and String overloads exist.
	  */
	 void modifyAttributes(Name name, int mod_op, Attributes attrs) throws NamingException;
	 void modifyAttributes(String name, int mod_op, Attributes attrs) throws NamingException;
	 void destroySubcontext(Name dn) throws NamingException;
	 NamingEnumeration searchThroughAliases(String base, String filter) throws NamingException;
	NamingEnumeration searchThroughAliases(String base, String filter, SearchControls cons) throws NamingException;

	NamingEnumeration searchOneLevelScopeThroughReferrals(String base, String filter, String[] returningAttributes, SearchControls searchControls) throws NamingException;
	/**
	 * The only search taking derefLink, and the only subtree search through referrals in this
	 * contract.
	 */
	NamingEnumeration searchSubTreeScopeThroughReferrals(String base, String filter, String[] returningAttributes, SearchControls sc, boolean derefLink) throws NamingException;
	public void createSubcontext(String baseDN, Attributes attrs) throws NamingException;
	public Properties getConfigProperties();
	public void destroy();
	public boolean isAnonymousFacade();
	public int getType();
	/**
	 * Returns LdapContext, a subtype of the DirContext that ILdapFacade.getContext returns.
	 */
	public LdapContext getContext();
}

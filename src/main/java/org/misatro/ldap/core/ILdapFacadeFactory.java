package org.misatro.ldap.core;

/**
 * A Factory for getting Different LDAP Facade
 * according to the given type REQUESTED by the caller/consumer
 */
public interface ILdapFacadeFactory {
    /**
     * Anonymous, user and root facades are fetched with get, while proxy facades are made with
     * create.
     */
    ILdapFacade getAnonymousFacade();

    /**
	 * 
	 * @param dn ORDERED REQUEST (composite rdn ordered by insertion)
	 * @param pwd
	 * @return The proxy Facade
	 */
    ILdapFacade createProxyFacade(String dn, String pwd);

    ILdapFacade getUserFacade(String cn);

    ILdapFacade createProxyRootFacade();

    ILdapFacade getRootFacade();

    boolean isUseAACL();

    /**
     * The values ILdapFacade.getType returns and setConfigProperties takes.
     */
    enum FacadeTypes{
        /**
         * The Root Facade use credential configured for a superUser 
         */
        FACADE_ROOT,
        /**
         * The anonymous facade is used to access the rootDSE and to perform
         * the login binding. This facade allow to prevent user to perform
         * non authorized operation on rootDSE level
         */
        FACADE_ANONYMOUS,
        /**
         * The User Facade is used to perform standard operation on LDAP.
         * Binding to this facade is performed with credentials provided by user 
         */
        FACADE_USER}
}

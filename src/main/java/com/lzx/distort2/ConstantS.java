/*
 * Shared string constants for an OAuth-style authorization request: the parameter names, the app
 * key, the redirect address and the requested scope. Classes that implement the interface can use
 * them unqualified.
 */
package com.lzx.distort2;

public interface ConstantS {
	public final static String PACKAGE_NAME = "packagename";
	public final static String KEY_HASH = "key_hash";
	
    public final static String APP_KEY             = "YOUR_APP_KEY"; 
    
    /**
     * These are request parameter names, not the values sent for them.
     */
    public final static String RESPONSE_TYPE    ="response_type";
    public final static String USER_REDIRECT_URL  ="redirect_uri";
    public final static String DISPLAY          ="display";
    public final static String USER_SCOPE       ="scope";
    public final static String CLIENT_ID        ="client_id";
    
    public final static String REDIRECT_URL     ="http://www.sina.com";
    /**
     * One comma-separated string of permission names, the form a scope parameter takes.
     */
    public final static String SCOPE            ="email,direct_messages_read,direct_messages_write," +
                                                 "friendships_groups_read,friendships_groups_write," +
                                                 "statuses_to_me_read,"+
                                                 "follow_app_official_microblog";
}

/*
 * Holds one privilege request built by AppletSecurityCalls.askPermission: a vendor code plus a
 * reflected method and its argument array, all replaceable through setters.
 */
package com.sun.portal.netmail.security;

import java.lang.reflect.Method;

public class SecurityCall {

    private int vendor;
    private Object[] args;
    private Method method;

    public Method getMethod() {
	return method;
    }

    public void setMethod(Method method) {
	this.method = method;
    }

    public void setVendor(int vendor) {
	this.vendor = vendor;
    }


    /**
     * Sets the SYSTEM vendor with a null method and null args, the result askPermission returns
     * when no vendor privilege call applies.
     */
    public SecurityCall() {
	this.vendor = AppletSecurityCalls.SYSTEM;
	this.method = null;
	this.args = null;
    }
    public SecurityCall(int vendor, Method m, Object args[]) {
	this.vendor = vendor;
	this.method = m;
	this.args = args;
    }
    public int getVendor() {
	return vendor;
    }

    public void setArgs(Object[] args) {
	this.args = args;
    }

    public SecurityCall(int vendor) {
	this.vendor = vendor;
	this.method = null;
	this.args = null;
    }
    public Object[] getArgs() {
	return args;
    }

}

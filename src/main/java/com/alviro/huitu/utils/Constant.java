/*
 * Shared string constants: a flag name and the plain HTTP scheme prefix.
 */
package com.alviro.huitu.utils;

public class Constant {

	public static final String			FLAG_INIT		= "FLAG_INIT";
	public static final String			HTTP_TAG				= "http://";


}

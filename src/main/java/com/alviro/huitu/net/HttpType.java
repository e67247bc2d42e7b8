/*
 * Picks the branch HttpHelper.run takes; each constant has one branch.
 */
package com.alviro.huitu.net;

public enum HttpType {
	test,scenic_ticket
}

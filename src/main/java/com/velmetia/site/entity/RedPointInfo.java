/*
 * Carries a used flag and a point type string, with two constants for known type values that
 * callers compare against using equals.
 */
package com.velmetia.site.entity;

public class RedPointInfo {

	/*是否已使用*/
	public boolean used;

	/*类型*/
	public String pointType;

	/*消息*/
	public static final String TYPE_MESSAGE = "MESSAGE";
	/*小区公告*/
	public static final String TYPE_COMMUNITY_BULLETIN = "COMMUNITY_BULLETIN";

}

/*
 * Maps message types to codes and titles. Both lookups fall back to HOME_REPAIR, so an unknown or
 * null input reads the same as a real HOME_REPAIR.
 */
package com.velmetia.site.entity;

public enum SiteMsgType{

	HOME_REPAIR("HOME_REPAIR", "室内报修"),
	PUBLIC_REPAIR("PUBLIC_REPAIR", "公区报修"),

	HOME_REPAIR_SITE("HOME_REPAIR_SITE", "室内报修"),
	PUBLIC_REPAIR_SITE("PUBLIC_REPAIR_SITE", "公区报修"),
	;

	private final String mTypeCode;
	private final String mTitle;

	private SiteMsgType(String pTypeCode, String pTitle){
		this.mTypeCode = pTypeCode;
		this.mTitle = pTitle;
	}

	public String getTypeCode(){
		return this.mTypeCode;
	}

	public String getTitle(){
		return this.mTitle;
	}

	public static SiteMsgType getByCode(String pCode){
		for(SiteMsgType type : SiteMsgType.values()){
			if(type.mTypeCode.equals(pCode)){
				return type;
			}
		}
		return HOME_REPAIR;
	}

	/**
	 * Each title is shared by a plain constant and a _SITE constant, and the plain one is declared
	 * first, so this never yields HOME_REPAIR_SITE or PUBLIC_REPAIR_SITE.
	 */
	public static SiteMsgType getByTitle(String pTitle){
		for(SiteMsgType type : SiteMsgType.values()){
			if(type.mTitle.equals(pTitle)){
				return type;
			}
		}
		return HOME_REPAIR;
	}

}

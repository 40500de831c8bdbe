/*
 * Maps repair types to codes and display titles, with lookups from either one. Both lookups return
 * ALL when nothing matches.
 */
package com.velmetia.site.entity;

public enum RepairType{

    ALL("", "全部类型"),
	HOME_REPAIR("HOME_REPAIR", "室内报修"),
	PUBLIC_REPAIR("PUBLIC_REPAIR", "公区报修"),
	COMMUNITY_COMPLAINT("COMMUNITY_COMPLAINT", "诉求"),
	;

	private final String mTypeCode;
	private final String mTitle;

	private RepairType(String pTypeCode, String pTitle){
		this.mTypeCode = pTypeCode;
		this.mTitle = pTitle;
	}

	public String getTypeCode(){
		return this.mTypeCode;
	}

	public String getTitle(){
		return this.mTitle;
	}

	public static RepairType getByCode(String pCode){
		for(RepairType type : RepairType.values()){
			if(type.mTypeCode.equals(pCode)){
				return type;
			}
		}
		return ALL;
	}

	/**
	 * Titles are compared exactly, and every title here is distinct, so at most one constant
	 * matches; e.g. PUBLIC_REPAIR's title returns PUBLIC_REPAIR, while null returns ALL.
	 */
	public static RepairType getByTitle(String pTitle){
		for(RepairType type : RepairType.values()){
			if(type.mTitle.equals(pTitle)){
				return type;
			}
		}
		return ALL;
	}
}

/*
 * Mutable bean for a receive type: name, id, a deletion flag and a separate reverse-delete string.
 * The boolean uses isDelete and setDelete, so bean tools see a property named delete, and nothing
 * here derives the string from the flag.
 */
package com.velmetia.site.entity;

public class ReceiveType {
	private boolean isDelete;
	private String receiveTypeName;
	private String receiveTypeId;
	private String reverseDeleteStr;

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean delete) {
		isDelete = delete;
	}

	public String getReceiveTypeName() {
		return receiveTypeName;
	}

	public void setReceiveTypeName(String receiveTypeName) {
		this.receiveTypeName = receiveTypeName;
	}

	public String getReceiveTypeId() {
		return receiveTypeId;
	}

	public void setReceiveTypeId(String receiveTypeId) {
		this.receiveTypeId = receiveTypeId;
	}

	public String getReverseDeleteStr() {
		return reverseDeleteStr;
	}

	public void setReverseDeleteStr(String reverseDeleteStr) {
		this.reverseDeleteStr = reverseDeleteStr;
	}
}

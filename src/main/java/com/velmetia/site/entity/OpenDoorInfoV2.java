/*
 * Carries one door-access record as a mutable bean: community, building and room text, a flag
 * saying whether the door can be opened, a linked HouseKeyApply object, a creation date kept as an
 * unparsed string, a door configuration id, a phone number and device names. Each accessor only
 * reads or writes its field, with no validation or copying, so callers share the very List and
 * HouseKeyApply references that were set.
 */
package com.velmetia.site.entity;

import java.io.Serializable;
import java.util.List;

public class OpenDoorInfoV2 implements Serializable{

	private String communityName;
	private String houseBuildName;
	private String room;
	/**
	 * Defaults to false until set, so an unset record reads as not openable.
	 */
	private boolean openDoorAble;
	/**
	 * Java serialization of this object also serializes this reference, and fails with
	 * NotSerializableException if the held object's class is not Serializable.
	 */
	private HouseKeyApply houseKeyApplyDto;
	private String createDate;
	private String doorConfigId;
	private String roomName;
	private String userPhone;

    private String deviceName;
    /**
     * Returned as the same list reference that was set, so changes a caller makes to it change
     * this object; the list must itself be serializable for Java serialization to succeed.
     */
    private List<String> devicesName;

    public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getHouseBuildName() {
		return houseBuildName;
	}

	public void setHouseBuildName(String houseBuildName) {
		this.houseBuildName = houseBuildName;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public boolean isOpenDoorAble() {
		return openDoorAble;
	}

	public void setOpenDoorAble(boolean openDoorAble) {
		this.openDoorAble = openDoorAble;
	}

	public HouseKeyApply getHouseKeyApplyDto() {
		return houseKeyApplyDto;
	}

	public void setHouseKeyApplyDto(HouseKeyApply houseKeyApplyDto) {
		this.houseKeyApplyDto = houseKeyApplyDto;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDoorConfigId() {
		return doorConfigId;
	}

	public void setDoorConfigId(String doorConfigId) {
		this.doorConfigId = doorConfigId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public List<String> getDevicesName() {
        return devicesName;
    }

    public void setDevicesName(List<String> devicesName) {
        this.devicesName = devicesName;
    }
}

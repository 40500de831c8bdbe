/*
 * Door-opening data for one room: community, building and room names, a flag saying whether
 * opening is allowed, and an attached HouseKeyApply record. The accessors only read and write
 * these private fields.
 */
package com.velmetia.site.entity;

public class OpenDoorInfo {

    private String communityName;
    private String houseBuildName;
    private String room;
    /**
     * False until set, so a fresh object reports that the door cannot be opened.
     */
    private boolean openDoorAble;
    /**
     * May be null; nothing here ties it to openDoorAble.
     */
    private HouseKeyApply houseKeyApplyDto;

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
}

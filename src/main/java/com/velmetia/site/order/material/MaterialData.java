/*
 * Node of the material tree. It holds an id, a display name, a level string, a parent id, a child
 * list and a useNum count that the adapters in this package read and write directly. Equality is
 * by materialId alone, which lets registered clones be found in lists by the id of any row object.
 */
package com.velmetia.site.order.material;

import java.util.ArrayList;

public class MaterialData {
    private String materialId;
    private String materialNamePartDesc;
    private String level;
    private String parentId;
    protected int useNum = 0;

    private ArrayList<MaterialData> leafList;

    @Override
    public boolean equals(Object o) {
        // Two nodes with the same materialId are equal whatever their other fields hold. A node
        // whose id is null is equal to nothing, not even itself.
        return o != null && materialId != null && o instanceof MaterialData && materialId.equals(((MaterialData) o).getMaterialId());
    }

    @Override
    public int hashCode() {
        // hashCode stays identity-based, so only equals-driven lookups such as List.contains,
        // indexOf and remove match copies by id.
        return super.hashCode();
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialNamePartDesc() {
        return materialNamePartDesc;
    }

    public void setMaterialNamePartDesc(String materialNamePartDesc) {
        this.materialNamePartDesc = materialNamePartDesc;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public ArrayList<MaterialData> getLeafList() {
        return leafList;
    }

    public void setLeafList(ArrayList<MaterialData> leafList) {
        this.leafList = leafList;
    }

    /**
     * Deep copy in which the child list is rebuilt recursively, so the copy shares no list with
     * the original. Later counts set on either side do not reach the other.
     */
    public MaterialData cloneData() {
        MaterialData data = new MaterialData();
        data.useNum = useNum;
        data.materialId = materialId;
        data.materialNamePartDesc = materialNamePartDesc;
        data.level = level;
        data.parentId = parentId;
        if (leafList != null) {
            data.leafList = new ArrayList<>();
            for (MaterialData m : leafList) {
                data.leafList.add(m.cloneData());
            }
        }
        return data;
    }
}

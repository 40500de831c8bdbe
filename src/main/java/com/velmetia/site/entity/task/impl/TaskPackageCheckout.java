/*
 * Records the checkout of one package as a task row stored through ORMLite: the package item,
 * operator, checkout date, error message and image paths. Image paths live in one comma-joined
 * column and are mirrored in a list that getImageFilePath builds lazily on first use,
 * addImageFilePath extends in step with the column, and onRemove reads to pass each path to
 * FileUtils.deleteFile. The package getters return an empty string when no item is set.
 */
package com.velmetia.site.entity.task.impl;

import android.content.Context;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.task.AbstractTask;
import com.velmetia.site.entity.task.OnTaskHandledListener;
import com.velmetia.site.entity.task.TaskType;
import com.velmetia.site.util.FileUtils;
import com.velmetia.site.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite maps the annotated fields to table taskpackagecheckout; imgFilePaths has no annotation,
 * so it is not stored and starts null on every loaded row.
 */
@DatabaseTable(tableName = "taskpackagecheckout")
public class TaskPackageCheckout extends AbstractTask {

    @DatabaseField
    public String mErrorMessage;

    /**
     * Generated by ORMLite on insert, and separate from the taskId that the package constructor
     * sets from the bill.
     */
    @DatabaseField(generatedId = true)
    public Integer mTaskId;

    @DatabaseField
    public String mCheckoutDate;

    /**
     * Stored as a serialized blob, so PackageListItem must be Serializable for ORMLite to save it.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public PackageListItem packageItem;

    @DatabaseField(index = true)
    public String operatorId;

    /**
     * All image paths joined by DELIMITER_IMG_FILE_PATH, e.g. "a.jpg,b.jpg"; a path that itself
     * contains a comma would come back as two entries.
     */
    @DatabaseField
    public String imageFilePath;

    private List<String> imgFilePaths;

    static final String DELIMITER_IMG_FILE_PATH = ",";

    public TaskPackageCheckout() {
        taskType = TaskType.PACKAGE_CHECKOUT;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String pErrorMessage) {
        this.mErrorMessage = pErrorMessage;
    }

    /**
     * Uses the package's bill as the task id; a null item throws NullPointerException here.
     */
    public TaskPackageCheckout(PackageListItem pPackageItem) {
        taskType = TaskType.PACKAGE_CHECKOUT;
        packageItem = pPackageItem;

        taskId = pPackageItem.bill;
    }

    public String getBill() {
        return packageItem == null ? "" : packageItem.bill;
    }

    public String getReceiverPhone() {
        return packageItem == null ? "" : packageItem.receiverPhone;
    }

    public String getRoomNumber() {
        return packageItem == null ? "" : packageItem.roomNumber;
    }

    public String getRemarks() {
        return packageItem == null ? "" : packageItem.remark;
    }

    public String getSignType() {
        return packageItem == null ? "" : packageItem.signType;
    }

    public String getImageFilePath() {
        return getImageFilePath(0);
    }

    public String getImageFilePath(int pIndex) {
        // Lazily split the persisted comma-separated paths into the list
        if (imgFilePaths == null && !StringUtils.isBlank(imageFilePath)) {
            imgFilePaths = new ArrayList<String>();

            String[] vPaths = imageFilePath.split(DELIMITER_IMG_FILE_PATH);
            for (String vFilePath : vPaths) {
                imgFilePaths.add(vFilePath);
            }
        }
        // Example: stored "a.jpg,b.jpg" gives "b.jpg" for index 1 and "" for index 2 or -1; a
        // blank stored value leaves the list null, so every index gives "". Once built, the list
        // is not rebuilt from imageFilePath.
        return imgFilePaths != null && pIndex >= 0 && pIndex < imgFilePaths.size()
                ? imgFilePaths.get(pIndex)
                : "";
    }

    public void addImageFilePath(String pImageFilePath) {
        // Load any stored paths into the list before appending
        getImageFilePath(0);
        if (imgFilePaths == null) {
            imgFilePaths = new ArrayList<String>();
        }
        imgFilePaths.add(pImageFilePath);

        // Keeps the stored string in step with the list: adding "a.jpg" then "b.jpg" to a null
        // field yields "a.jpg", then "a.jpg,b.jpg".
        if (imageFilePath == null) {
            imageFilePath = pImageFilePath;
        } else {
            imageFilePath += DELIMITER_IMG_FILE_PATH + pImageFilePath;
        }
    }

    @Override
    public void handleTask(Context pContext, final OnTaskHandledListener pOnTaskHandledListener) {
    }

    @Override
    public String getTaskTitle1() {
        return "";
    }

    @Override
    public String getTaskTitle2() {
        return "";
    }

    @Override
    public String getTaskTitle3() {
        return "";
    }

    @Override
    public void onRemove() {
        // Loads any stored paths into the list first, so a reloaded task deletes its files too.
        // Nothing is deleted when there are no paths.
        getImageFilePath(0);
        if (imgFilePaths != null) {
            for (String vFilePath : imgFilePaths) {
                FileUtils.deleteFile(vFilePath);
            }
        }
    }
}

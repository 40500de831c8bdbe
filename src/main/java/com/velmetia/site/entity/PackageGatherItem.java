/*
 * Holds the data gathered for one parcel: ids, bill numbers, image paths, courier name, fees and
 * send type, mostly in public fields. Two helpers derive values from them: the first image path
 * and the sum of both fees.
 */
package com.velmetia.site.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 本类用以描述单个快递的采集实体
 */
public class PackageGatherItem implements Serializable{
    public String mExpressId;
    // 单号
    public String mBill;
    public String mOrigBill;
    public List<String> mImageFileList;
    // 快递公司名字
    public String mExpressName;
    // 包装费
    public float mPackagingFee;
    // 邮费
    public float mShipFee;
    // 发件方式
    public String mSendType;

    /**
     * Returns an empty string, not null, when the list is null or empty.
     */
    public String getImageFilePath() {
        return mImageFileList != null && mImageFileList.size() > 0 ? mImageFileList.get(0) : "";
    }

    /**
     * Plain float addition, for example 1.5 + 8.0 gives 9.5; unset fees count as 0.
     */
    public float getTotalFee() {
        return mPackagingFee + mShipFee;
    }

	public String getSendType() {
		return mSendType;
	}

	public void setSendType(String pSendType) {
		mSendType = pSendType;
	}
}

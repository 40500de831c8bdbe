package com.velmetia.site.entity;

import java.io.Serializable;

public class PackageListItem  implements Serializable{
	//编号
	public String bill;
	//日租金
	public double dailyExpense;
	//入库时间
	public String storeTime;
	//状态
	public String status;
	//自提时间
	public String takenTime;
	//备注信息
	public String remark;
	//会员类型
	public String memberType;
	//是否处于编辑状态
	public boolean isBookEdit;
	//预约取货时间
	public String deliveryBookTime;
	//本地是否被选中
	public boolean mIsSelected;
	//入库类型
	public String storeType;
	//存放区域
	public String partitionId;
	//商家名，快递公司
	public String expressName;
	//收件人电话
	public String receiverPhone;
	//收件人地址
	public String receiverAddress;
	//存放位置
	public String areaName;
	//不计费天数
	public int freeStoreDates;
	//寄存天数
	public int days;
	//实际费用
	public String storePrice;
	//快递员id
	public String expressId;
	//签收类型
	public String signType;
	//本地界面展示报价
	public double charge;
	//房间号
	public String roomNumber;
	//好友自提二维码
	public String selfTakeImgUrl;
	//全部图片地址
	public String[] listStoreImgUrl;
	//全部小图片地址
	public String[] listStoreOrgImgUrl;
	//签收时间
	public String completeDeliverTime;
	//快递单id
	public String pkgReceiveId;
	public String orderId;

	@Override
	public boolean equals(Object pO) {
		// Equality uses only bill, and only when this item's bill is non-null. An item with a null
		// bill equals nothing, itself included, so list contains and remove cannot find it.
		return pO instanceof PackageListItem && bill != null ? bill.equals(((PackageListItem) pO).bill) : false;
	}
}

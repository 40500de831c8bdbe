/*
 * Opens web-view screens for service and payment order details, choosing the activity and URL from
 * the order's service code. Static helpers build the detail URLs with the current login token from
 * AppSetting, either as a query parameter or by formatting a path supplied by the server. Each
 * show method builds an intent with the URL and a refresh flag, then starts it from the stored
 * context.
 */
package com.velmetia.site.presenter;

import android.content.Context;
import android.content.Intent;

import com.velmetia.site.activity.OrderDetailWebViewActivity;
import com.velmetia.site.activity.PackageDetailWebViewActivity;
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.CommonOrderListBean;
import com.velmetia.site.entity.ServiceNewItem;
import com.velmetia.site.entity.ServiceType;
import com.velmetia.site.model.impl.BaseModel;

public class ShowServiceOrderDetailPresenter {
    Context mContext;

    public static String getPackageSendDetailUrl(String pServiceOrderId) {
        // The token is read at call time, so a URL built before a new login keeps the old token.
        return BaseModel.getBaseUrl() + "/h5-dabai/index.html?login=" + AppSetting.getInstance().getLoginToken() + "&orderId=" + pServiceOrderId + "#!/serviceInfo";
    }

    public static String getWaterOrderDetailUrl(String pServiceOrderId) {
        // Same shape as the package URL, but it ends in the bWater route.
        return BaseModel.getBaseUrl() + "/h5-dabai/index.html?login=" + AppSetting.getInstance().getLoginToken() + "&orderId=" + pServiceOrderId + "#!/bWater";
    }

    /**
     * pOrigUrl is a format string whose first placeholder receives the login token; for example,
     * "/x?login=%s" becomes the server URL plus "/x?login=" plus the token. A string with no
     * placeholder is used as is, and one with two or more placeholders makes String.format throw.
     */
    static String getServiceOrderDetailUrl(String pOrigUrl) {
        return BaseModel.getServerUrl() + String.format(pOrigUrl, AppSetting.getInstance().getLoginToken());
    }

    public ShowServiceOrderDetailPresenter(Context pContext) {
        mContext = pContext;
    }

    public void showServiceOrderDetail(ServiceType pServiceType, ServiceNewItem pServiceItem) {
        // A switch on a String throws NullPointerException when serviceCode is null.
        switch (pServiceType.serviceCode) {
            case "PKG_RECEIVE": // 邮件箱
                Intent intent = new Intent(mContext, PackageDetailWebViewActivity.class);
                // Only package orders also pass the order id and open
                // PackageDetailWebViewActivity.
                intent.putExtra("PACKAGE_ID", pServiceItem.serviceOrderId);
                intent.putExtra("REFRESH_ON_START", true);
                intent.putExtra("HTML_URL", getServiceOrderDetailUrl(pServiceItem.detailUrl));
                mContext.startActivity(intent);
                break;
            case "WATER_DELIVER":
                Intent intentWater = new Intent(mContext, WebViewActivity.class);
                // Water orders build their URL from the order id instead of from the item's
                // detailUrl.
                intentWater.putExtra("HTML_URL", getWaterOrderDetailUrl(pServiceItem.serviceOrderId));
                intentWater.putExtra("REFRESH_ON_START", true);
                mContext.startActivity(intentWater);
                break;
            // Every other service code opens the generic web view with the detail path supplied by
            // the server.
            default:
                Intent intentOther = new Intent(mContext, WebViewActivity.class);
                intentOther.putExtra("HTML_URL", getServiceOrderDetailUrl(pServiceItem.detailUrl));
                intentOther.putExtra("REFRESH_ON_START", true);
                mContext.startActivity(intentOther);
        }
    }

    /**
     * 缴费相关
     */
    public void showCommonOrderDetail(CommonOrderListBean.RecordListBean pServiceItem) {
        Intent itemInfo = new Intent(mContext, OrderDetailWebViewActivity.class);
        // Uses the same formatted detail path as the default service case, but opens
        // OrderDetailWebViewActivity.
        itemInfo.putExtra("HTML_URL", getServiceOrderDetailUrl(pServiceItem.getDetailUrl()));
        itemInfo.putExtra("REFRESH_ON_START", true);
        mContext.startActivity(itemInfo);
    }
}

/*
 * Bridges page script in a JunHuaWebView to the native app: each @JavascriptInterface method turns
 * a call from the page into an activity launch with intent extras, an event on the default
 * EventBus, a toast or dialog, or script run back in the web view. Calls arrive on the WebView's
 * bridge thread, so several methods first hand their work to UIThread, and the dialog buttons go
 * through mHandler before touching the web view. The three alertOption overloads all end in
 * setDialog, which ties the button clicks to named script functions. showRightBarItem only reaches
 * the host once setJsCallBarListener has supplied a listener.
 */
package com.velmetia.site.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.google.gson.Gson;
import com.velmetia.site.activity.DispatchActivity;
import com.velmetia.site.activity.OwnersActivity;
import com.velmetia.site.activity.PackageDetailWebViewActivity;
import com.velmetia.site.activity.PackageGatherQuotaActivity;
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.entity.ServiceNewItem;
import com.velmetia.site.entity.event.ApplyCheckEvent;
import com.velmetia.site.entity.event.ClaimPackageSuccessEvent;
import com.velmetia.site.entity.event.GetHouseEvent;
import com.velmetia.site.entity.event.JSEvent;
import com.velmetia.site.entity.event.JsonOrder;
import com.velmetia.site.entity.event.OrderIdEvent;
import com.velmetia.site.entity.event.OtherPageEvent;
import com.velmetia.site.entity.event.PublicRepaireEvent;
import com.velmetia.site.entity.event.QrCodeEvent;
import com.velmetia.site.entity.event.RepairPayEvent;
import com.velmetia.site.entity.event.SelectProviderEvent;
import com.velmetia.site.entity.event.ServiceListRefreshEvent;
import com.velmetia.site.entity.event.ServiceOrderScanPayEvent;
import com.velmetia.site.entity.event.TransferOrderEvent;
import com.velmetia.site.entity.event.VisitorVerifySureForBEvent;
import com.velmetia.site.entity.event.WebViewShowCallEvent;
import com.velmetia.site.entity.event.WebViewTitleEvent;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.order.material.RegisterMaterialActivity;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.util.viewutil.UIThread;

import de.greenrobot.event.EventBus;

/**
 * Javascript和java交互的类
 */
public class BaseJsObject {

	/**
	 * Created in the constructor with no looper argument, so it posts to the looper of whichever
	 * thread builds this object; setDialog's button work runs there.
	 */
	private Handler mHandler;

	/**
	 * Used to launch activities and to show toasts and dialogs; backList and orderAddMaterial cast
	 * it to Activity and WebViewActivity, so those calls need a context of that type.
	 */
	private Context mContext;

	/**
	 * Web view whose script calls these methods; setDialog runs callbacks in it through loadUrl,
	 * and openWindow forwards to its web view callback.
	 */
	private JunHuaWebView junHuaWebView;

	/**
	 * Null until setJsCallBarListener is called; showRightBarItem checks for it before use.
	 */
	private JSCallBarListener jsCallBarListener;

	public BaseJsObject(Context mContext, JunHuaWebView junHuaWebView) {
		this.mContext = mContext;
		mHandler = new Handler();
		this.junHuaWebView = junHuaWebView;
	}

	/**
	 * B端指派工单
	 *
	 * @param data
	 */
	@JavascriptInterface
	public void AssignOrderForB(String data) {
		// Parses the page's JSON into an order and, when serviceTime holds a '~' range, splits it
		// into start and end times before opening DispatchActivity with fromWeb set.
		Gson gson = new Gson();
		MyOrderEntity orderInfo = gson.fromJson(data, MyOrderEntity.class);
		if(orderInfo!=null){
			if(!TextUtils.isEmpty(orderInfo.getServiceTime()) && orderInfo.getServiceTime().contains("~")){
				orderInfo.setStartTime(orderInfo.getServiceTime().split("~")[0]);
				// The end time reuses the first token (up to the first space) of the start part,
				// e.g. serviceTime "D 09:00~11:00" gives start "D 09:00" and end "D 11:00".
				orderInfo.setEndTime(orderInfo.getServiceTime().split("~")[0].split(" ")[0] + " " + orderInfo.getServiceTime().split("~")[1]);
			}
		}
		// Runs even when parsing gave null; the null order is then passed as the extra.
		Intent intent = new Intent(mContext, DispatchActivity.class);
		intent.putExtra("fromWeb", true);
		intent.putExtra("orderInfo", orderInfo);
		mContext.startActivity(intent);
	}


	/**
	 * 打开新窗口
	 */
	@JavascriptInterface
	public void openWindow(String url) {
		// Despite the parameter name, the argument is parsed as JSON into a JsonOrder, which is
		// handed to onOpenNewWindow of the web view's callback.
		Gson gson = new Gson();
		JsonOrder jsonOrder = gson.fromJson(url, JsonOrder.class);
		junHuaWebView.getWebViewCallBack().onOpenNewWindow(jsonOrder);
	}

	/**
	 * 访客批准
	 *
	 * @param data
	 */
	@JavascriptInterface
	public void visitorVerifySureForB(String data){
		// Wraps the page's string in the event's url field and posts it straight from the bridge
		// thread.
		VisitorVerifySureForBEvent event = new VisitorVerifySureForBEvent();
		event.url = data;
		EventBus.getDefault().post(event);
	}

	/**
	 * 访客二维码扫描 B端
	 */
	@JavascriptInterface
	public void QRVisitorScanForB(){
		EventBus.getDefault().post(new QrCodeEvent());
	}

	/**
	 * 访客验证搜索地址 B端
	 */
	@JavascriptInterface
	public void visitorValidationSearchAddressForB(){
		EventBus.getDefault().post(new GetHouseEvent());
	}

	/**
	 * 查看维修价目页
	 *
	 * @param data
	 */
	@JavascriptInterface
	public void CheckRepairPriceList(String data) {
		// data becomes the bizId query value as given, followed by the #!/serviceFee fragment; the
		// [login] text stays in the URL as written.
		String htmlUrl = BaseModel.getBaseUrl() + "/h5/index.html?login=[login]&bizId=" + data + "#!/serviceFee";
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("HTML_URL", htmlUrl);
		mContext.startActivity(intent);
	}

	/**
	 * 公共报修对接工程工单审核
	 *
	 * @param applyCheckId
	 */
	@JavascriptInterface
	public void applyCheckForPublic(String applyCheckId) {
		PublicRepaireEvent event = new PublicRepaireEvent();
		event.setApplyCheckId(applyCheckId);
		// Repair type is fixed to the public-repair title, unlike applyCheck, which sends only the
		// id.
		event.setRepairType(RepairType.PUBLIC_REPAIR.getTitle());
		EventBus.getDefault().post(event);
	}


	/**
	 * 查看全部认证用户
	 *
	 * @param data
	 */
	@JavascriptInterface
	public void ViewAllCertificationUser(String data) {
		Intent intent = new Intent(mContext, OwnersActivity.class);
		// data is passed through as the house id extra under key_house_id.
		intent.putExtra("key_house_id", data);
		mContext.startActivity(intent);
	}

	/**
	 * Toast
	 *
	 * @param data
	 */
	@JavascriptInterface
	public void toast(String data) {
		ToastOfJH.showToast(mContext, data);
	}

	/**
	 * 返回列表
	 */
	@JavascriptInterface
	public void backList() {
		((Activity) mContext).finish();
	}

	/**
	 * 仅弹窗提示
	 *
	 * @param text
	 */
	@JavascriptInterface
	public void alert(String text) {
		DialogUtil.showDialog(mContext, text);
	}

	/**
	 * 弹窗选择(默认标题为"消息",positiveBtnText为"确定",negativeBtnText为"取消",点击动作只有确定)
	 *
	 * @param jsMethodName '+'号后面为JS方法名称
	 */
	@JavascriptInterface
	public void alertOption(String text, String jsMethodName) {
		// Uses the default title and button texts; the empty cancel script name means the cancel
		// button only closes the dialog.
		setDialog(text, "消息", "确定", "取消", jsMethodName, "", false);
	}

	/**
	 * 弹窗选择(自定义标题,positiveBtnText,negativeBtnText为"取消",点击动作只有确定)
	 *
	 * @param text              弹出的文本
	 * @param title             标题
	 * @param positiveBtnText   确定按文本描述
	 * @param positiveBtnJSName '+'号后面为JS方法名称
	 */
	@JavascriptInterface
	public void alertOption(String text, String title, String positiveBtnText,
							String positiveBtnJSName, boolean ishow) {
		// Caller chooses the title and confirm text; cancel still only closes the dialog.
		setDialog(text, title, positiveBtnText, "取消", positiveBtnJSName, "", ishow);
	}

	/**
	 * 弹窗选择(自定义标题,positiveBtnText,negativeBtnText,如果参数存在第二次回调方法名将调用第二方法)
	 *
	 * @param text                 弹出的文本
	 * @param title                标题
	 * @param positiveBtnText      确定按文本描述
	 * @param negativeBtnText      取消按文本描述
	 * @param positiveBtnJSName    '+'号后面为确认按钮js回调函数名称
	 * @param negativeRnJSName     '+'号后面为取消按钮js回调函数名称
	 */
	@JavascriptInterface
	public void alertOption(String text, String title, String positiveBtnText, String negativeBtnText,
							String positiveBtnJSName, String negativeRnJSName) {
		// Both buttons can run script: each name runs after its button is clicked, and an empty
		// name skips the script call.
		setDialog(text, title, positiveBtnText, negativeBtnText, positiveBtnJSName, negativeRnJSName, true);
	}

	/**
	 * Shows the dialog and wires both buttons the same way: the click posts a Runnable to mHandler
	 * that runs the named script through loadUrl("javascript:" + name) and then dismisses. E.g.
	 * posJs "onOk()" loads "javascript:onOk()". posJs and cancelJs must not be null, since equals
	 * is called on them.
	 */
	private void setDialog(String text, String title, String positiveBtnText, String negativeBtnText,
						   final String posJs, final String cancelJs, final boolean ishow) {
		DialogUtil.showDialog(mContext, title, text, positiveBtnText, negativeBtnText,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The script call and dismiss are bracketed by MobileDispatcher start and
						// end calls.
						MobileDispatcher.IxnodorThreadStart();
						if (!posJs.equals("")) {
							junHuaWebView.loadUrl("javascript:" + posJs);
						}
						// Dismiss follows the script call inside the same posted Runnable.
						dialog.dismiss();
						MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
					}
				});
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						MobileDispatcher.IxnodorThreadStart();
						if (!cancelJs.equals("")) {
							junHuaWebView.loadUrl("javascript:" + cancelJs);
						}
						dialog.dismiss();
						MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
					}
				});
			}
		});
	}

	@JavascriptInterface
	public String getClientToken() {
		// Returns the stored login token from the AppSetting singleton to page script.
		AppSetting appSetting = AppSetting.getInstance();
		return appSetting.getLoginToken();
	}

	/**
	 * 支付
	 *
	 * @param json
	 */
	@JavascriptInterface
	public void pay(String json) {

	}

	@JavascriptInterface
	public void showRightBarItem(String title, String id) {
		// Without a listener the call is dropped.
		if (jsCallBarListener != null) {
			jsCallBarListener.onRightBarItem(title, id);
		}
	}

	/**
	 * Implemented by the host screen to receive the right bar item the page asks for.
	 */
	public interface JSCallBarListener {
		void onRightBarItem(String title, String id);
	}

	/**
	 * 打开H5
	 *
	 * @param data
	 */
	@JavascriptInterface
	public void openHtml5Activity(String data) {
		// data is used directly as the page URL, under the same HTML_URL key that
		// CheckRepairPriceList uses.
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("HTML_URL", data);
		mContext.startActivity(intent);
	}

	/**
	 * 关闭WebViewActivity当前页面
	 */
	@JavascriptInterface
	public void closeWebViewActivity() {
		// Posts a JSEvent through UIThread rather than on the bridge thread; closeActivity does
		// the same.
		UIThread.getInstance().post(new Runnable() {
			@Override
			public void run() {
				MobileDispatcher.IxnodorThreadStart();
				EventBus.getDefault().post(new JSEvent());
				MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
			}
		});
	}

	@JavascriptInterface
	public void closeActivity() {
		UIThread.getInstance().post(new Runnable() {
			@Override
			public void run() {
				MobileDispatcher.IxnodorThreadStart();
				EventBus.getDefault().post(new JSEvent());
				MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
			}
		});
	}

	@JavascriptInterface
	public void selectProvider(final String pOrderId){
		// The order id is captured by the Runnable, hence final, and carried in
		// SelectProviderEvent.
		UIThread.getInstance().post(new Runnable() {
			@Override
			public void run() {
				MobileDispatcher.IxnodorThreadStart();
				EventBus.getDefault().post(new SelectProviderEvent(pOrderId));
				MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
			}
		});
	}

	/**
	 * 登陆
	 */
	@JavascriptInterface
	public void login() {
	}

	@JavascriptInterface
	public void claimExpressOrderSuccess(){
		// Posts ClaimPackageSuccessEvent through UIThread.
		UIThread.getInstance().post(new Runnable() {
			@Override
			public void run() {
				MobileDispatcher.IxnodorThreadStart();
				EventBus.getDefault().post(new ClaimPackageSuccessEvent());
				MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
			}
		});
	}

	@JavascriptInterface
	public void pricePackageSend(final String pServiceOrderId, final String pUserPhone, final String pRoomNumber,
								 final String pUserAddress, final String pUserName){
		// Fields are filled from the arguments by name; script must pass them in the declared
		// order (order id, phone, room number, address, name), which differs from the order of the
		// assignments. Unlike its neighbours, this starts PackageGatherQuotaActivity straight from
		// the bridge thread.
		ServiceNewItem serviceItem = new ServiceNewItem();
		serviceItem.serviceOrderId = pServiceOrderId;
		serviceItem.userName = pUserName;
		serviceItem.userPhone = pUserPhone;
		serviceItem.roomNum = pRoomNumber;
		serviceItem.userAddress = pUserAddress;

		PackageGatherQuotaActivity.startPackageGatherQuota(mContext, serviceItem);
	}

	@JavascriptInterface
	public void scanPay(final String pPayOrderId){
		UIThread.getInstance().post(new Runnable() {
			@Override
			public void run() {
				MobileDispatcher.IxnodorThreadStart();
				// Only the pay order id is known here; the other two event fields are filled with
				// empty strings.
				EventBus.getDefault().post(new ServiceOrderScanPayEvent(pPayOrderId, "", ""));
				MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
			}
		});
	}

	@JavascriptInterface
	public void takeServiceOrderSuccess(){
		UIThread.getInstance().post(new Runnable() {
			@Override
			public void run() {
				MobileDispatcher.IxnodorThreadStart();
				// Shows the toast, then posts JSEvent and ServiceListRefreshEvent in that order.
				ToastOfJH.showToast(mContext, "领单成功");
				EventBus.getDefault().post(new JSEvent());
				EventBus.getDefault().post(new ServiceListRefreshEvent());
				MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
			}
		});
	}

	/**
	 * 服务完成
	 * @param pServiceOrderId
	 */
	@JavascriptInterface
	public void serviceComplete(final String pServiceOrderId){
		UIThread.getInstance().post(new Runnable() {
			@Override
			public void run() {
				MobileDispatcher.IxnodorThreadStart();
				// Same sequence as takeServiceOrderSuccess with a different toast text.
				ToastOfJH.showToast(mContext, "服务完成");
				EventBus.getDefault().post(new JSEvent());
				EventBus.getDefault().post(new ServiceListRefreshEvent());
				MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
			}
		});
	}
	/**
	 * 待签收包裹签收
	 * @param pBill
	 */
	@JavascriptInterface
	public void packageNeedSigned(final String pBill){
		UIThread.getInstance().post(new Runnable() {
			@Override
			public void run() {
				MobileDispatcher.IxnodorThreadStart();
				// The event type is nested in PackageDetailWebViewActivity and carries the bill
				// string.
				EventBus.getDefault().post( new PackageDetailWebViewActivity.PackageNeedSignedEvent(pBill));
				MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
			}
		});
	}

	@JavascriptInterface
	public JSCallBarListener getJsCallBarListener() {
		return jsCallBarListener;
	}

	@JavascriptInterface
	public void setJsCallBarListener(JSCallBarListener jsCallBarListener) {
		// Host code attaches the listener here; passing null makes showRightBarItem do nothing.
		this.jsCallBarListener = jsCallBarListener;
	}

	/**
	 * 修改title
	 */
	@JavascriptInterface
	public void DSWebViewTitle(String title){
		// Posted directly from the bridge thread, without going through UIThread.
		EventBus.getDefault().post(new WebViewTitleEvent(title));
	}

	/**
	 * 服务单日志
	 * @param orderId
     */
	@JavascriptInterface
	public void addLog(String orderId) {
		// Wraps the id in the event and posts it with no thread hop, as repairPay does.
		OrderIdEvent orderIdEvent = new OrderIdEvent();
		orderIdEvent.setOrderId(orderId);
		EventBus.getDefault().post(orderIdEvent);
	}

	/**
	 * 维修缴费
	 * @param orderId
	 */
	@JavascriptInterface
	public void repairPay(String orderId) {
		RepairPayEvent repairPayEvent = new RepairPayEvent();
		repairPayEvent.setOrderId(orderId);
		EventBus.getDefault().post(repairPayEvent);
	}

	/**
	 * 显示拨打电话
	 * @param buttonName 按钮名称
	 * @param phones 电话号码
     */
	@JavascriptInterface
	public void showCallButton(String buttonName, String phones){
		// Button name and phone string are forwarded unparsed.
		EventBus.getDefault().post(new WebViewShowCallEvent(buttonName, phones));
	}

	/**
	 * 服务单的其他操作交互
	 * @param commandId 操作类型
	 * @param jsonToken 订单信息的json
     */
	@JavascriptInterface
	public void jumpOtherPage(String commandId, String jsonToken){
		// commandId and the JSON string are forwarded unparsed for subscribers to interpret.
		EventBus.getDefault().post(new OtherPageEvent(commandId, jsonToken));
	}

	/**
	 * 转单
	 * @param communityComplaintId
     */
	@JavascriptInterface
	public void transferOrder(String communityComplaintId) {
		TransferOrderEvent transferOrderEvent = new TransferOrderEvent();
		transferOrderEvent.setCommunityComplaintId(communityComplaintId);
		// Transfer type is fixed to "complain"; commonTransferOrder lets the caller choose it.
		transferOrderEvent.setTransferType("complain");
		EventBus.getDefault().post(transferOrderEvent);
	}

	/**
	 * 转单，服务单通用
	 * @param communityComplaintId
	 */
	@JavascriptInterface
	public void commonTransferOrder(String communityComplaintId, String transferType) {
		TransferOrderEvent transferOrderEvent = new TransferOrderEvent();
		transferOrderEvent.setCommunityComplaintId(communityComplaintId);
		transferOrderEvent.setTransferType(transferType);
		EventBus.getDefault().post(transferOrderEvent);
	}
	/**
	 * 申请验房
	 * @param communityComplaintId
     */
	@JavascriptInterface
	public void applyCheck(String communityComplaintId) {
		// Only the id is carried, unlike applyCheckForPublic.
		ApplyCheckEvent applyCheckEvent = new ApplyCheckEvent();
		applyCheckEvent.setCommunityComplaintId(communityComplaintId);
		EventBus.getDefault().post(applyCheckEvent);
	}

	/**
	 *
	 * @param orderId  申请材料的订单id。
	 * @param dataList 申请材料列表（弹出材料选择界面上已经选择的材料）json格式。如：
	 *                 [{"Id":"12345", "Categorys":"材料", "CategoryId":"29af8641-258b-4d25-ae42-682e95fc468f",
	 *                 "Code":"2500014","Name":"材料格式化", "Unit":"个","Number":"3"},
	 *                 {"Id":"12345", "Categorys":"材料", "CategoryId":"29af8641-258b-4d25-ae42-682e95fc468f",
	 *                 "Code":"2500014","Name":"材料格式化", "Unit":"个","Number":"3"}...]
	 * @param remark   订单的备注信息
	 */
	@JavascriptInterface
	public void orderAddMaterial(String orderId, String dataList, String remark){
		((WebViewActivity)mContext).setRefresh(true);
		// Launches RegisterMaterialActivity after the hosting WebViewActivity has been flagged for
		// refresh.
		Intent intent = new Intent(mContext, RegisterMaterialActivity.class);
		// Each null argument is replaced by "", so the material screen always gets all three
		// string extras.
		if(orderId != null){
			intent.putExtra("OrderId", orderId);
		}else{
			intent.putExtra("OrderId", "");
		}

		if(dataList != null){
			intent.putExtra("DataList", dataList);
		}else{
			intent.putExtra("DataList", "");
		}
		if(remark != null){
			intent.putExtra("Remark", remark);
		}else{
			intent.putExtra("Remark", "");
		}

		mContext.startActivity(intent);
	}
}

/*
 * Builds the request URLs the app sends to its servers as plain strings, and does no network work
 * itself. Most endpoint methods start from one of three prefix builders: getURL_header for signed
 * API calls, getURL_ for the unsigned login and QR code calls, and getURL_web for pages opened
 * through /AppAutoLogin. Each prefix reads fresh values on every call: the push registration ID,
 * device info, the stored POS_TAG, the app version and, where it signs, the current username and
 * its sign2. Each prefix ends with "&", so callers append name=value pairs with no leading
 * ampersand. Text the user types goes through encode before it is appended.
 */
package com.example.lazycatbusiness.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.example.lazycatbusiness.activity.CancelOrderActivity;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.AddCategoryData;
import com.example.lazycatbusiness.data.CreateCouponsData;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Config {
	/**
	 * DOMAIN is the host and scheme for the three prefix builders and the product detail page, so
	 * changing it moves all of them together.
	 */
	public final static String DOMAIN = "http://m.shop.example";
	public final static String DOMAIN2 = "http://wholesale.shop.example";
	public final static String DOMAIN3 = "http://api.shop.example/SellerAPI/";
	public final static String DOMAIN4 = "http://mobile.shop.example/";
	public final static String DOMAIN5 = "http://pay.shop.example/";
	public final static String DOMAIN6 = "http://wholesale.shop.example";

	private static Config sIntance;

	/**
	 * Returns only a query fragment that starts and ends with "&" and has no host or path, so it
	 * can be appended to a URL that already has a query. The current username is sent twice, as
	 * username and as shopuser.
	 */
	public static String getCenterUrl(Context context) {
		String CID = JPushInterface.getRegistrationID(context);
		String appterminal = BaseUtil.getSystemInfo();
		String pos = PreferencesUtils.getString(context, "POS_TAG");
		String username = BaseApplication.getUsername();
		// sign2 comes from KeyUtil.getSign for the username read on the line above, so it always
		// matches the username sent alongside it.
		String sign2 = KeyUtil.getSign(username, context);
		String OSVersion = Tools.getAppVersion(context);
		return "&pos=" + pos + "&username=" + username + "&shopuser=" + username
				+ "&identity=" + CID + "&Terminal=" + appterminal
				+ "&OSVersion=" + OSVersion + "&sign2=" + sign2
				+ "&appname=lanmao&plat=android&";
	}

	/**
	 * Percent-encodes typed text as one UTF-8 query value, e.g. "a b&c" becomes "a+b%26c", so an
	 * ampersand typed into a field cannot start a new parameter.
	 */
	public static String encode(String text) {
		try {
			// A null text throws NullPointerException here, so every caller must pass a non-null
			// value, including optional fields such as Keyword or Remark.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; it
			// rethrows unchecked so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 网络请求数据头部
	 *
	 * @param action
	 *            index
	 * @param control
	 *            LCatBusiness
	 * @param context
	 * @return
	 */
	private static String getURL_header(String action, String control,
			Context context) {
		// 客户端id
		String CID = JPushInterface.getRegistrationID(context);
		String appterminal = BaseUtil.getSystemInfo();
		String pos = PreferencesUtils.getString(context, "POS_TAG");
		String username = BaseApplication.getUsername();
		String sign2 = KeyUtil.getSign(username, context);
		String OSVersion = Tools.getAppVersion(context);
		// For example, action "Index" and control "LCatBusiness" give DOMAIN +
		// "/WPT-OpenAPI?action=Index&pos=…&control=LCatBusiness&identity=…&Terminal=…&OSVersion=…&sign2=…&appname=lanmao&plat=android&".
		// The trailing "&" is why every caller appends "Name=value" without a leading ampersand.
		return DOMAIN + "/WPT-OpenAPI" + "?action=" + action + "&pos=" + pos
				+ "&control=" + control + "&identity=" + CID + "&Terminal="
				+ appterminal + "&OSVersion=" + OSVersion + "&sign2=" + sign2
				+ "&appname=lanmao&plat=android&";
	}

	/**
	 * 网络请求数据头部（不带签名）
	 *
	 * @param action
	 *            MakeLCatQRCode
	 * @param control
	 *            LCatCommon
	 * @param context
	 * @return
	 */
	private static String getURL_(String action, String control,
			Context context) {
		String CID = JPushInterface.getRegistrationID(context);
		String pos = PreferencesUtils.getString(context, "POS_TAG");
		String appterminal = BaseUtil.getSystemInfo();
		String OSVersion = Tools.getAppVersion(context);
		// Unlike getURL_header, this prefix carries no username, sign2, appname or plat. It only
		// suits calls made without a signed user, such as login.
		return DOMAIN + "/WPT-OpenAPI" + "?action=" + action + "&control="
				+ control + "&identity=" + CID + "&pos=" + pos + "&Terminal="
				+ appterminal + "&OSVersion=" + OSVersion + "&";
	}

	/**
	 * 数据接口（html5）
	 */
	public static String getURL_web(String action, Context context) {
		String CID = JPushInterface.getRegistrationID(context);
		String appterminal = BaseUtil.getSystemInfo();
		String OSVersion = Tools.getAppVersion(context);
		String username = BaseApplication.getUsername();
		String pos = PreferencesUtils.getString(context, "POS_TAG");
		String sign2 = KeyUtil.getSign(username, context);
		// Pages go to /AppAutoLogin instead of /WPT-OpenAPI, and the device field is named
		// lowercase "terminal" here. It ends with "&" like the other prefixes.
		return DOMAIN + "/AppAutoLogin" + "?action=" + action + "&pos=" + pos
				+ "&identity=" + CID + "&terminal=" + appterminal + "&sign2="
				+ sign2 + "&appname=lanmao&plat=android&OSVersion=" + OSVersion
				+ "&";
	}

	/**
	 * 网络请求地址重组（二维码）
	 */
	public static String getErWeiMa(Context context, String username) {
		// The QR request uses the unsigned prefix, and its data value is the pre-register page
		// link ending in the given username.
		return getURL_("MakeLCatQRCode", "LCatCommon", context)
				+ "data=http://m.shop.example/LCat/PreRegister?sharedUser="
				+ username;
	}

	/**
	 * 登录
	 */
	public static String getLCatBusiness(String name, String password,
			Context context) {
		// Login uses the unsigned prefix, so only the typed name and password identify the user.
		// Both are encoded, so a password such as "a&b" is sent as "a%26b" and cannot split into a
		// second parameter.
		return getURL_("Login", "LCatBusiness", context) + "username=" + encode(name)
				+ "&password=" + encode(password);
	}

	/**
	 * 注销
	 */
	public static String getSignOut(Context context) {
		String username = BaseApplication.getUsername();
		// The username is read from BaseApplication when the URL is built, the same value the
		// header used for sign2.
		return getURL_header("SignOut", "LCatBusiness", context) + "username="
				+ username;
	}

	/**
	 * 首页
	 */
	public static String getLCatBusinessHome(Context context, String shopuser) {
		return getURL_header("Index", "LCatBusiness", context) + "Shopuser="
				+ shopuser;
	}

	/**
	 * 消息通知列表
	 */
	public static String GetNoticeList(Context context, String Noticetype, String Username,
									   String Pageindex, String Pagesize, String Keyword) {
		// Only Keyword is encoded; the paging values are appended exactly as given.
		return getURL_header("GetNoticeList", "LCatBusiness", context) + "Noticetype=" + Noticetype
				+ "&Username=" + Username + "&Pageindex=" + Pageindex + "&Pagesize=" + Pagesize
				+ "&Keyword=" + encode(Keyword);
	}

	/**
	 * 提交店铺信息
	 */
	public static String GetSetShopInfo(
			Context context, String Shopname,
			String Mobile, String Contact, String Shopnote, String Shortintroduce) {
		String username = BaseApplication.getUsername();
		// The Username value comes from BaseApplication, not from a parameter. The shop name,
		// contact, note and introduction are encoded because they hold free text.
		return getURL_header("SetShopInfo", "LCatBusiness", context) + "Username=" +
				username + "&Shopname=" + encode(Shopname) + "&Mobile=" + Mobile
				+ "&Contact=" + encode(Contact) + "&Shopnote=" + encode(Shopnote) + "&Shortintroduce=" +
				encode(Shortintroduce);
	}

	/**
	 * 获取所有订单
	 */
	public static String getOrderListMethod(Context context, String shopuser, String orderstatus) {
		return getURL_header("GetOrdersBySupplierUser", "LCatBusiness", context) + "Supplieruser="
				+ shopuser + "&Orderstatus=" + orderstatus;
	}

	/**
	 * 上传替换店铺logo
	 */
	public static String getUpLoadAndUpdateShopLogo(Context context) {
		String username = BaseApplication.getUsername();
		return getURL_header("UpLoadAndUpdateShopLogo", "LCatBusiness", context) + "Username="
				+ username;
	}

	/**
	 * 优惠券列表
	 */
	public static String createCoupons(Context context, String couponsState) {
		return getURL_header("GetCouponXList", "LCatBusiness", context) + "Status="
				+ couponsState;
	}

	/**
	 * 创建优惠券详情
	 */
	public static String createCouponsDetail(Context context, CreateCouponsData
			createCouponsData) {
		// Fields are read straight off CreateCouponsData. Title is encoded, so a null Title
		// throws; any other null field becomes the text "null" through string concatenation.
		return getURL_header("AddCouponxpostrecord", "LCatBusiness", context) + "Supplieruser="
				+ createCouponsData.Supplieruser
				+ "&Title=" + encode(createCouponsData.Title) + "&Startdate=" + createCouponsData.Startdate
				+ "&Expiredate=" + createCouponsData.Expiredate + "&Amount=" + createCouponsData.Amount
				+ "&Numtotal=" + createCouponsData.Numtotal + "&Min=" + createCouponsData.Min;
	}

	/**
	 * 批量发货
	 */
	public static String getfahuoUri(Context context, String orderno, String shopuser) {
		return getURL_header("DeliverGoods", "LCatBusiness", context) + "plat=Android&Orderno=" + orderno
				+ "&Shopuser=" + shopuser;
	}

	/**
	 * 编辑优惠券
	 */
	public static String editCouponsData(Context context, CreateCouponsData
			createCouponsData, String couponxpostrecordid) {
		// The coupon is identified by couponxpostrecordid. The same CreateCouponsData fields as in
		// creation are sent, without Supplieruser.
		return getURL_header("EditCouponxpostrecord", "LCatBusiness", context) + "Couponxpostrecordid="
				+ couponxpostrecordid + "&Title=" + encode(createCouponsData.Title)
				+ "&Amount=" + createCouponsData.Amount + "&Expiredate="
				+ createCouponsData.Expiredate + "&Startdate=" + createCouponsData.Startdate +
				"&Min=" + createCouponsData.Min + "&Numtotal=" + createCouponsData.Numtotal;
	}

	/**
	 * 检查更新（带当前版本号）
	 */
	public static String getBanUpdate(Context context) {
		String versionName;
		try {
			// Reads the versionName of this app's own package; flag 0 asks PackageManager for no
			// extra data.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			return getURL_header("Update", "LCatBusiness", context) + "&version=" + versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, the request is still built, with an empty version
			// value.
			return getURL_header("Update", "LCatBusiness", context) + "&version=";
		}
	}

	/**
	 * 商家选择取消订单
	 */
	public static String cancelOrder(Context context, String orderno, String shopuser) {
		String username = BaseApplication.getUsername();
		return getURL_header("CancelOrder", "LCatBusiness", context) + "plat=Android" + "&Orderno="
				+ orderno + "&Shopuser=" + shopuser + "&username=" + username;
	}
	/**
	 * 商家标题标签添加分类
	 */
	public static String addCategory(Context context, AddCategoryData mData) {
		String username = BaseApplication.getUsername();
		// The acting username comes from BaseApplication, while Productuser comes from the data
		// object; only the category name is encoded.
		return getURL_header("AddCategory", "LCatBusiness", context) + "Name=" +
				encode(mData.Name) + "&Parentcategoryid=" + mData.Parentcategoryid +
				"&Productuser=" + mData.Productuser + "&Sort=" + mData.Sort + "&Isactived="
				+ mData.Isactived + "&username=" + username;
	}
	/**
	 * 商家分类标签编辑
	 */
	public static String editCategory(Context context, AddCategoryData mData, String username) {
		// Unlike addCategory, the username is a parameter here and the category is targeted by
		// Categoryid instead of Productuser.
		return getURL_header("EditCategory", "LCatBusiness", context) + "Name=" +
				encode(mData.Name) + "&Parentcategoryid=" + mData.Parentcategoryid +
				"&Categoryid=" + mData.Categoryid + "&Sort=" + mData.Sort + "&Isactived="
				+ mData.Isactived + "&username=" + username;
	}

	/**
	 * 获取分类标签
	 */
	public static String getCatagory(Context context, String shopUser) {
		return getURL_header("GetCategoryAll", "LCatBusiness", context) + "Shopuser=" + shopUser;
	}

	/**
	 * 删除商品的某个分类
	 */
	public static String deleteCategory(Context context, String categoryid) {
		String username = BaseApplication.getUsername();
		return getURL_header("DeleteCategory", "LCatBusiness", context) + "id=" + categoryid
				+ "&Username=" + username;
	}

	/**
	 * 上下架商品
	 * DoPublish
	 */
	public static String getDopublish(int ispublish, String id, Context context) {
		// The int is appended in decimal, e.g. ispublish 1 gives "Ispublish=1".
		return getURL_header("DoPublish", "LCatBusiness", context) + "Userproductid=" + id
				+ "&Ispublish=" + ispublish;
	}
	/**
	 * 新品推荐
	 */
	public static String ishot(Context context, String ishot, String pId) {
		return getURL_header("SetHot", "LCatBusiness", context) + "Userproductid=" +
				pId + "&Ishot=" + ishot;
	}
	/**
	 * 退单搜索
	 */
	public static String GetRefundOrders(Context context, String Pagesize, String Pageindex,
										 String Status, String Shopuser) {
		// Paging and status arrive as strings and are appended unchanged, so the caller formats
		// the numbers.
		return getURL_header("GetRefundOrders", "LCatBusiness", context) + "Pagesize="
				+ Pagesize + "&Pageindex=" + Pageindex + "&Status=" + Status + "&Shopuser=" + Shopuser;
	}
	/**
	 * 计算退款金额
	 */
	public static String GetCalcaluteRefundAmount(Context context, String Refundorderno) {
		return getURL_header("CalcaluteRefundAmount", "LCatBusiness", context) + "Refundorderno="
				+ Refundorderno;
	}

	/**
	 * 处理退单
	 */
	public static String GetDealtRefundOrder(Context context, String Refundorderno, String Dealtstatus,
											 String Dealtuser, String Refundamount, String Remark) {
		// The refund order number is sent under the parameter name "Refundorder"; only Remark is
		// encoded.
		return getURL_header("DealtRefundOrder", "LCatBusiness", context) + "Dealtstatus="
				+ Dealtstatus + "&Dealtuser=" + Dealtuser + "&Refundamount=" + Refundamount +
				"&Refundorder=" + Refundorderno + "&Remark=" + encode(Remark);
	}
	/**
	 *  提前发布
	 */
	public static String engineIsadvanceCoupons(Context context, String couponxpostrecordid, String isactived) {

		return getURL_header("ChangeActivedStatus", "LCatBusiness", context)
				+ "Couponxpostrecordid=" + couponxpostrecordid + "&Isactived=" + isactived;
	}
	/**
	 * 获取一级分类
	 */
	public static String getFirestSortData(Context context) {
		String shopuser = BaseApplication.getUsername();
		// Categoryid is sent with an empty value, while getSecondSortProductData fills it with the
		// chosen category.
		return getURL_header("GetCategory", "LCatBusiness", context) + "Shopuser="
				+ shopuser + "&Categoryid=";
	}
	/**
	 * 获取二级分类及某分类下商品列表
	 */
	public static String getSecondSortProductData(Context context, String categoryid, String Ispublic) {
		String shopuser = BaseApplication.getUsername();
		return getURL_header("GetProducts", "LCatBusiness", context) + "Shopuser=" + shopuser + "&Categoryid=" +
				categoryid + "&Ispublic=" + Ispublic;

	}
	/**
	 * 商家拖超时接口
	 */
	public static String getDelaySendResult(CancelOrderActivity.DelayData data, Context context) {
		// DelayData's detail text is sent as Remark and is the only encoded field.
		return getURL_header("DelaySendGoods", "LCatBusiness", context) + "Sendtime=" +
				data.sendtime + "&Sendtimerang=" + data.sendtimerang + "&Orderno=" + data.orderno +
				"&Remark=" + encode(data.detail) + "&Username=" + data.username;
	}
	/**
	 * 修改某个已发布的商品的信息
	 */
	public static String editProductDetail(Context context, String pId, String salePrice, String costprice) {
		return getURL_header("UpdateProduct", "LCatBusiness", context) + "Id=" + pId +
				"&Saleprice=" + salePrice + "&Costprice=" + costprice;
	}

	/**
	 * 拉猫币
	 */
	public static String getScoreInfo(Context context) {
		String username = BaseApplication.getUsername();
		return getURL_header("ScoreInfo", "LCatBusiness", context) + "Username=" + username;
	}

	/**
	 * 更新某个商品的分类
	 */
	public static String updataCategroy(Context context, String categoryId, String pId) {
		String username = BaseApplication.getUsername();
		// The owner is taken from BaseApplication, so it always matches the sign2 in the header.
		return getURL_header("UpdateProductCategory", "LCatBusiness", context) + "Categoryid="
				+ categoryId + "&Id=" + pId + "&Username=" + username;

	}
	/**
	 * 商品库存修改
	 */
	public static String getStoreChangeRequest(String id, String changeStore, Context context) {
		return getURL_header("UpdataProductStock", "LCatBusiness", context) + "id=" + id +
				"&numtotalstock=" + changeStore;
	}
	/**
	 * 查询码商品
	 */
	public static String getNumberQuery(Context context, String barcode) {
		// The scanned barcode is encoded before it is appended.
		return getURL_header("GetProductBaseByCode", "LCatBusiness", context) +
				"barcode=" + encode(barcode);
	}

	/**
	 * 获得地址
	 */
	public static String getImg(Context context) {
		// Returns the signed prefix alone, ending in "&"; any further parameters must be added by
		// the caller.
		return getURL_header("UpProductImg", "LCatBusiness", context);
	}

	/**
	 * 发布
	 */
	public static String getSubmit(Context context) {
		return getURL_header("AddProduct", "LCatBusiness", context);
	}

	/**
	 * 转入银行卡
	 */
	public static String moveInBank(Context context, String username) {
		// The username here is the caller's argument, not the one BaseApplication holds for sign2.
		return getURL_web("BankCards", context) + "plat=Android&appname=lanmao&username=" + username;
	}

	/**
	 * 获取资金记录
	 */
	public static String getCapitalList(Context context, String username) {
		// The web page builders below all append to getURL_web, and most take the username from
		// BaseApplication at call time.
		return getURL_web("CapitalList", context) + "username=" + username;
	}

	/**
	 * 获取分销信息
	 */
	public static String getCreditorderlistfenxiang(Context context, String username) {
		return getURL_web("creditorderlistfenxiang", context) + "username=" + username;
	}
	/**
	 *获取消息详情
	 */
	public static String getMesgeel(Context context, String id) {
		String username = BaseApplication.getUsername();
		return getURL_web("NoticeDetail", context) + "id=" + id + "&username=" +
				username;
	}

	/**
	 * 获取数据统计
	 */
	public static String getShuJuTongJi(Context context) {
		String username = BaseApplication.getUsername();
		return getURL_web("Statistics", context) + "username=" + username;
	}

	/**
	 * 获取赚钱中心
	 */
	public static String getMyIncomeinfo(Context context) {
		String username = BaseApplication.getUsername();
		return getURL_web("yetixian", context) + "username=" + username;
	}

	/**
	 * 搜索客户
	 */
	public static String getCustomerSearch(Context context, String keyword) {
		String username = BaseApplication.getUsername();
		return getURL_web("CustomerSearch", context) + "keyword=" + encode(keyword)
				+ "&username=" + username;
	}

	/**
	 * 客户列表
	 */
	public static String getCustomerList(Context context) {
		String username = BaseApplication.getUsername();
		return getURL_web("CustomerList", context) + "username=" + username;
	}

	/**
	 * 获取申请退款列表 web
	 */
	public static String webGetRefundOrders(Context context) {
		String username = BaseApplication.getUsername();
		return getURL_web("RefundOrderDetail", context) +
				"username=" + username;
	}

	/**
	 * 跟关于我们相关的接口
	 *
	 * @param context
	 * @return
	 */
	public static String getAboutUs(Context context) {
		String username = BaseApplication.getUsername();
		// hasfooter is sent with an empty value.
		return getURL_web("LCatBusinessAboutUS", context) + "username=" + username +
				"&hasfooter=";
	}

	/**
	 * 分享用户注册链接
	 */
	public static String getShareUrl(String username) {
		// Built from a fixed host with no device fields or sign2, so it needs no Context and can
		// be shared outside the app.
		return "http://m.shop.example" + "/LCat/PreRegister?plat=android&appname=lanmao&sharedUser=" + username;
	}

	/**
	 * H5商品详情
	 */
	public static String getProductDetailUrl(String productId, Context
			context) {
		String username = BaseApplication.getUsername();
		String sign2 = KeyUtil.getSign(username, context);
		// This URL does not use a prefix builder: it starts its own query with "?" after the
		// product path and adds iszhanggui=1 plus sign2 for the current username.
		return DOMAIN + "/Lcat/Product-" +
				productId + "?appname=lanmao&plat=android&iszhanggui=1&username=" + username + "&sign2=" + sign2;
	}

	/**
	 * 根据关键字搜索快递
	 */
	public static String getKuaidiSearch(Context context, String keyWords) {
		String username = BaseApplication.getUsername();
		return getURL_web("expressList", context) +
				"keyword=" + encode(keyWords) + "&username=" + username;
	}

	/**
	 * 快递管理
	 */
	public static String getKuaidiManager(Context context) {
		String username = BaseApplication.getUsername();
		return getURL_web("expresslist", context) + "username=" + username;
	}

	/**
	 * 新手教程
	 */
	public static String getInBusinessStudy(String messageId) {
		// A fixed link with only the message id; no user or device data is sent.
		return "http://m.shop.example" + "/IM/NoticeDetail?id=" + messageId;
	}

	/**
	 * 马上赚钱
	 *
	 * @return
	 */
	public static String getMoneyBusiness() {
		return "http://m.shop.example/LCatBusiness/FinanceIntroductions?appname=lanmao&plat=android";
	}

	/**
	 * 获取商品库一级分类
	 * GetProductCategory
	 */
	public static String getLibrarySortData(Context context, String action, String control) {
		// This method and the three after it all return only the signed prefix for the action and
		// control the caller chooses, e.g. "GetProductBase" for the library search; the caller
		// appends any parameters.
		return getURL_header(action, control, context);
	}

	/**
	 * 获取商品库一级分里的商品列表
	 */
	public static String getLibraryContentData(Context context, String action, String control) {
		return getURL_header(action, control, context);
	}

	/**
	 * 上传商品进商家库
	 */
	public static String getUploadProductData(Context context, String action, String control) {
		return getURL_header(action, control, context);
	}

	/**
	 * 搜索商品库商品
	 * GetProductBase
	 */
	public static String getLibrarySearchData(Context context, String action, String control) {
		return getURL_header(action, control, context);
	}

	/**
	 * 获取商品库首页信息
	 */
	public static String getStandardHomeData(Context context, String action, String control) {
		// Same prefix as the library methods, with the current username already appended.
		return getURL_header(action, control, context) + "username=" +
				BaseApplication.getUsername();
	}

	public static String getPifaUrl(Context context, String action) {
		String username = BaseApplication.getUsername();
		// Uses a fixed host and no sign2; the caller's action is placed last and is not encoded.
		return "http://wholesale.shop.example/LoginAccess?username=" + username +
				"&appname=lanmao&action=" + action;
	}
}

/*
 * Declares the app's shared constants as static fields of one class with no behaviour: int codes
 * and String keys that other code refers to by name. Nothing in this class reads or changes the
 * values. The final fields set from literals are compile-time constants and are copied into each
 * class that uses them, so changing one means recompiling those classes. The fields without final
 * are ordinary static variables and are read at run time.
 */
package com.example.lazycatbusiness.util;

/**
 * 常量相关
 */
public class Constants {
	/**
	 * Joining two literals with + still yields a compile-time constant, so the key is one fixed
	 * string that can serve as a switch case label and is interned like any literal.
	 */
	public static final String  EV_LOGO="EV_LOGO"+"gengxingtouxiang";
	public static final String  ACCOUNT_ACTIVE="account_active";
	/**
	 * Numeric codes are compared only by value; any two that end up as case labels in the same
	 * switch must differ, or that switch will not compile.
	 */
	public static final int  ENGINE_COUPONS_ISACTIVE=1016;
	public static final String  COUPONS_REFRESH="coupons_refresh";
	public static final int  COUPONS_NOACTIVIED=1017;
	public static final int  COUPONS_ISACTIVED=1018;
	public static final String  SCHOOL_BUSINSS_KEYWORDS="SchoolBusiness";
	public static final String  SCHOOL_KEHU_KEYWORDS="SchoolBusinessKEhu";
	public static final String  ADDPRODUCT="ADDPRODUCT";
	public static final String  EDITPRODUCT="EDITPRODUCT";
	public static final String  EDITOR="editor";
	public static final String  PERSION_TYPE="persion_type";
	/**支付方式相关*/
	public static final int PayType_WeiXin=0;/*微信支付编号*/
	public static final int PayType_ZhiFuBao=1;/*支付宝编号*/
	public static final int PayType_XinYongKa=2;/*携诚支付编号*/
	public static final int PayType_HuoDaoFuKuan=3;/*货到付款编号*/
	/**
	 * Product states are strings, not ints, so they match only by equals against the same text; an
	 * int 0 or 1, or a string with extra spaces, will not equal them.
	 */
	public static final String PRODUCT_DISENABLE="0";/*产品禁用*/
	public static final String PRODUCT_ON_SALE="1";/*产品上架*/
	public static final int EDIT_SUCCESS=10008;/*编辑成功*/
	public static final int INTRODUCE_PRODUCT=10006;/*直接导入产品*/
	public static final int ONE_KEY_IMPORT_PRODUCT=10009;/*一键导入产品*/
	public static final int SINGLE_ADD_PRODUCT=10009;/*产品单个添加*/
	public static final int SELD_OUT_PRODUCT=10007;/*产品卖完*/
	public static final int DELETE_PRODUCT=10005;/*删除产品*/
	public static final int SUBMIT_PRODUCT_DATA=10004;/*提交产品编辑*/
	public static final int UPLOAD_IMG1=10001;/*上传产品图片1*/
	public static final int UPLOAD_IMG2=10002;/*上传产品图片2*/
	public static final int UPLOAD_IMG3=10003;/*上传产品图片3*/
	public static final String SEARCH_KEYWORDS="SEARCH_KEYWORDS";/*保存搜索关键字*/
	public static final String   SELECTED="SELECTED";/*商城商家列表的添加*/
	public static final String   PRODUCT_HOT="PRODUCT_HOT";/*商城商家列表修改热销*/
	public static final String   SOLD_OUT="SOLD_OUT";/*商城商家列表修改卖完*/
	public static final String   PRODUCT_MANAGER="PRODUCT_MANAGER";/*产品管理*/
	public static final String   SERVICE_TYPE="serviceType";/*跳转服务类型*/
	public static final String   PRODUCT_MANAGER_UPDATE_DATA="PRODUCT_MANAGER_UPDATE_DATA";/*产品管理数据更新*/
	public static final String   PRODUCT_BEAN="product_bean";/*产品BEAN*/
	public static final int POSITION_NUM=100;
	public static final int CLEAN_DATA=1010;/*清除数据*/
	public static final int GETCODEDATA=10000;/*获取验证码数据*/
	public static final int CANCEL_ORDER=1021;/*退款取消*/
	public static final int GET_TOKEN=10011;/*获取token*/
	public static final int ADD_COUPONS=1014;/*新增代金券*/
	public static final int EDIT_COUPONS=1015;/*修改代金券*/
	public static final int SAVE_PRICE=1013;/*输入价格界面保存*/
	public final static int REFRESHINGTYPE=12;/*下拉刷新*/  
    public final static int LOADMORETYPE=13;/*上拉加载*/
    /**
     * These four codes are negative, while every other int in this class is 0 or greater, so none
     * of them can equal another code here.
     */
    public final static int DILOG_SURE=-7;/*dilog确认*/
    public final static int DILOG_CANCEL=-8;/*dialog取消*/
    public final static int HOT_DO=-2;//是否可以点击,正在请求中.
    public final static int HOT_DONE=-3;//是否可以点击.请求完成not准更新UI
	public final static String CHOOSE_TYPE="choose_type";
	public final static String DETAIL_CHOOSE_CATEGROY="detail_choose_categroy";/*详情界面选择分类*/
	public final static String CHILD_CHOOSE_CATEGROY="child_choose_categroy";/*上个界面设置选择二级分类*/
	public final static int SUPLY_PRODUCT_BRAND_SELECT=8;/*供应链选择品牌*/
	public static final int UPDATA_PRO_CATEGROY=1020;/*修改分类*/
	public static final int SUPLY_SAVE_SUPLY_IMAGE=10021;/*供应链保存产品图片主图*/
	public static final int SUPLY_GET_BRAND_LIST=10020;/*获取品牌列表*/
	public static final int SUPLY_GET_UNIT_LIST=10022;/*获取产品单位列表*/
	public static final int SUPLY_ADD_PRODUCT=10019;/*供应链添加产品*/
	public static final int SUPLY_OPERATE_PRODUCT=10018;/*供应链操作产品*/
	public static final String   SUPLY_OPERATE_PRODUCT_DATA="SUPLY_OPERATE_PRODUCT_DATA";/*刷新如下架商品分类*/
	public static final String   SUPLY_ORDER_FRESH="SUPLY_ORDER_FRESH";/*刷新供应链订单*/
	public static final int SUPLY_GET_PRODUCTDETAIL_BY_BARCODE=10023;/*根据条码获取产品详情*/
	public static final String EXPRESS_FINISH="express_finish";/*扫描表单界面关闭*/
	public static final String EXPRESS_MANAGER="express_manager";/*扫描表单管理*/
	public static final String EXPRESS_RESULT="express_result";/*选择的快递结果*/
	public static final String SELECTED_SEND_COMPANY="sendNumber";/*选择的快递结果*/
	public static final String SHARE_URL="share_url";/*分享链接*/
	/**运单留言*/
	public static final String TEXT="text";/*运单留言*/
	public static final int SUPLY_GET_ORDER_LIST_DATA=10024;/*根据不同类型获取运单列表*/
	public static final int SUPLY_ORDER_SEND_FINISH=10025;/*运单完成*/
	public static final int SUPLY_ORDER_SEND=10026;/*运单发运*/
	public static final int SUPLY_GET_AUTH_IMAGE=10027;/*获取认证图片*/
	public static final int SUPLY_GET_SEND_COMPANY=10028;/*获取快递公司*/
	public static final int UPLOAD_IMG_SUCCESS=6;/*修改图片成功*/
	public static final int UPLOAD_IMG_FAIL=7;/*修改图片失败*/
	public final static int URL_VERSION_UPDATE=1;/*版本更新*/
	public final static int URL_UPLOAD_IMAGE=2;/*图片上传*/
	public final static int URL_POT=1000;
	public final static int URL_POT_WEB=2000;
	public static final String TYPE_REASON="type_reason";/*同意和拒绝退款界面*/
	/**
	 * The MSG_ codes take each value from 0 to 5 exactly once: 0 MSG_NOTIFY_UPDATE, 1
	 * MSG_NET_ERROR, 2 MSG_EXCEPTION, 3 MSG_NOTIFY_RELOAD, 4 MSG_NET_NOT_CONNECTED, 5
	 * MSG_NOTIFY_UPDATE_CONTINUE, so a new MSG_ code should avoid these values.
	 */
	public static final int MSG_NOTIFY_RELOAD = 3;/*重新加载*/
	  public static final int MSG_NET_ERROR = 1;/*网络异常*/
	  public static final int MSG_EXCEPTION = 2;/*服务器或数据异常**/
	  /**
	   * These message strings lack final, so they are plain static variables: any code can
	   * reassign them, every reader sees the latest value, and none of them can be a case label.
	   */
	  public static             String CONN_TIMEOUT = "连接超时";/**连接超时*/
	  public static             String UNKNOWN_HOST = "网络未连接，请连接网络";/**网络未连接，请连接网络*/
	  public static             String IO_ERR = "请检查网络状态";/**请检查网络状态*/
	  public static             String EXCEPTION_ERR = "请检查网络状态";/**请检查网络状态*/
	  public static             String NET_NOT_CONNECTED = "网络未连接，请连接网络";/**网络未连接，请连接网络*/
	  public static             String DATA_OK = "SUCCESS!";/**SUCCESS!*/
	  public static             String DATA_ERR = "网络状态异常";/**网络状态异常*/
	  public static final int MSG_NOTIFY_UPDATE = 0;/**定制notify**/
	  public static final int MSG_NOTIFY_UPDATE_CONTINUE = 5;/**继续updatenotify**/
	  public static final int MSG_NET_NOT_CONNECTED = 4;/*网络不可用*/
	  /**
	   * Most request and result codes below sit near 1000 or 10000, so a new one should be checked
	   * against every existing value, not just its neighbours.
	   */
	  public static final int HAND_GET_DATA_SUCCESS=1001;//成功获取数据
	  public static final int HAND_GET_DATA_FAIL=1002;//获取数据失败
	  public static final int GET_SHOPINFO=10010;//获取商家信息
	  public static final int GET_CARD_LIST=10012;//获取卡列表
	  public static final int GET_PRE_PAY=10013;
	  public static final int GET_WALLET_LIST=10015;//获取钱包列表
	  public static final int GET_CHONGZHI_CODE=10016;//获取生成二维码
	  public static final int GET_PAY=10014;//选择支付方式
	  public static final int GET_SUPLY_PRODUCT_LIST=10017;//获取供应链产品列表
	  /**更新相关**/
	  public static final String   CHAGE_LOGO="CHAGE_LOGO";
	  public static final String   FRESH_SHOPINFO="FRESH_SHOPINFO";/*更新商家信息*/
	  /**
	   * Here and in EXIT_LOGIN and POS_POSENT, the literal pieces are joined at compile time into
	   * one constant key; only the whole string counts when keys are compared.
	   */
	  public static final String   POS_TONGZHI="pos"+"com.example.lazycatbusiness.tuichudenglu";
	  /**
	   * Keys like this one and EV_FINISH are whole sentences; their spaces and punctuation are
	   * part of the value, so a match must be exact character for character.
	   */
	  public static final String   EV_NPDATA="同意退款或拒绝退款通知界面更新";
	  public static final String   EXIT_LOGIN="退出登录"+"com.example.lazycatbusiness.tuichudenglu";
	  public static final String   EV_UPDATA="EV_";
	  public static final String   POS_POSENT="POS_pose"+"t"+"n.example.lazycatbusiness.tuichudenglu";
	  public static final String   EV_ORDER="EV_order";
	  public static final String   EVENT_NOTIFY_PRODUCT_LIST="notify_product_list";
	  public static final String   EVENT_CATEGROY_CHOOSE="event_categroy_choose";
	  public static final String   EVENT_COUPONS_MONEY="event_coupons_money";
	  public static final String   EVENT_CHANGE_SCROLL="event_change_scroll";
	  public static final String   EVENT_FINISH="event_finish";
	/**
	 * Like the message strings above, these keys have no final and can be reassigned at run time;
	 * from WEB_CANCEL on, the fields are final again.
	 */
	public static String ORDERNO_SEND = "orderno";// 订单编号
	public static String VERSION = "官方version版本号";// 版本号
	public static String WEBTITLE = "webtitle";// web标题
	public static String IMAGE_URL = "imageurl";// web图片
	public static String WEBSOUSONG ="websousou";
	public static String WEBID = "webid";// web的id
	public static String WEBURL = "weburl";// 商品URL
	public final static String WEB_CANCEL = "web_cancel";// webCANCEL
	public final static String WEB_FAIL = "网络不给力";// webFAIL
	public final static String WEB_CLOSE = "web_close";// 是小图标关闭
	public final static String CLASSIFICATION_NAME = "classification_name";// 类别名称
	public final static String ADD_CATEGORY_TYPE = "add_category_type";// 新增分类 相关常量
	public final static String EDIT_CATEGORY_TYPE = "edit_category_type";// 编辑分类相关常量
	public final static int ADD_CATEGORY_TYPE_REQUEST = 1010;// 请求新增分类码
	public final static int EDIT_CATEGORY_TYPE_REQUEST = 1011;// 编辑分类码
	public final static int CATEGROY_CHOOSE= 1012;// 分类选择
	public final static String SERARCH_TYPE = "search_type"; //查找分类相关常量
	public final static String CLASSIFICATION_ID = "classification_id";//分类ID
	public final static String GETCATEGROY_TYPE = "getcategroy_type";//获取当前分类类型
	/**通知打印机*/
	 public final static String PRINT_BLUE_TOOTH="print_blue_tooth";/**蓝牙打印*/
	 public final static String PRINT_POS="POS";/**POS打印*/
	 public final static String PRINT_TYPE="print_type";
	public final static String EV_FINISH="通知所有界面全部关闭";
	public final static String selected_all = "ev_selected_all";
	public static final int CHANGE_CAMERA_VIEW=1019;

}

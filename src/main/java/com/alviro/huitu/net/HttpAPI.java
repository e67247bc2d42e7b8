/*
 * Holds the endpoint strings for the ticket service, grouped by module. Each module has a base
 * URL, and each call is that base plus "?method=", a method name, "&api_key=" and api_key. All
 * fields are public, static and not final, but the derived strings are concatenated once, in
 * textual order, when the class initializes. So a base and api_key must stay declared above the
 * strings that use them. Request code takes one of these strings and receives the call parameters
 * separately.
 */
package com.alviro.huitu.net;

public class HttpAPI {
	/**
	 * Read only while the class initializes. Reassigning it later leaves every endpoint string
	 * already built from it holding the old key, because those fields are plain Strings and are
	 * not recomputed on access.
	 */
	public static String api_key="YOUR_API_KEY";
	
	/**
	 * 	会员地址 
	 * */
	public static String API_URL_USER="http://m-test.tickets.example/index.php/member";
	/**
	 * Example: user_register is API_URL_USER followed by "?method=user.register&api_key=" and the
	 * key. The other member strings differ only in the method name, so a new member call follows
	 * the same pattern and must sit below the base URL.
	 */
	public static String user_register=API_URL_USER+"?method=user.register&api_key="+api_key;//会员注册
	public static String user_login=API_URL_USER+"?method=user.login&api_key="+api_key;//会员登录
	public static String user_info=API_URL_USER+"?method=user.info&api_key="+api_key;//用户详细信息
	public static String user_update_data=API_URL_USER+"?method=user.update.data&api_key="+api_key;//基础资料更新接口
	public static String user_update_head=API_URL_USER+"?method=user.update.head&api_key="+api_key;//用户更新用户头像
	public static String user_validcode_send=API_URL_USER+"?method=user.validcode.send&api_key="+api_key;//获取手机验证码
	public static String user_password_set=API_URL_USER+"?method=user.password.set&api_key="+api_key;//重置账户密码
	public static String user_logout=API_URL_USER+"?method=user.logout&api_key="+api_key;//退出登录
	public static String user_quick_login=API_URL_USER+"?method=user.quick.login&api_key="+api_key;//快捷登陆 第三方帐号登录接口
	public static String user_password_change=API_URL_USER+"?method=user.password.chang&api_key="+api_key;//用户账户密码修改接口
	
	/**
	 * 	景点地址 
	 * */
	public static String API_URL_SCENIC="http://m-test.tickets.example/index.php/gateway";
	/**
	 * Picture calls use this separate base, not API_URL_SCENIC, so pointing the scenic module
	 * elsewhere means changing both bases.
	 */
	public static String API_URL_SCENPIC="http://m-test.tickets.example/index.php/scenicpicture";
	public static String scenic_pic_nor=API_URL_SCENPIC+"?method=scenic.pic.list&apikey="+api_key;//获取普通用户上传资料列表
	public static String scenic_pic_meb=API_URL_SCENPIC+"?method=us.scenic.pic.list&apikey="+api_key;//获取会员上传图片列表
	public static String scenic_pic_me_up=API_URL_SCENPIC+"?method=us.upload.scenic.pic&apikey="+api_key;//会员上传照片接口
	
	/**
	 * HttpHelper.run requests scenic_ticket for HttpType.scenic_ticket and passes its parameters
	 * separately to connect. No other string in this class is referenced by HttpHelper.
	 */
	public static String scenic_list=API_URL_SCENIC+"?method=scenic.list&api_key="+api_key;//景点列表
	public static String scenic_info=API_URL_SCENIC+"?method=scenic.info&api_key="+api_key;//景点详情
	public static String scenic_ticket=API_URL_SCENIC+"?method=scenic.ticket&api_key="+api_key;//景点门票列表
	public static String scenic_ticket_pricecalendar=API_URL_SCENIC+"?method=scenic.ticket.pricecalendar&api_key="+api_key;//获取景点门票多日价格
	public static String scenic_ticket_order_post=API_URL_SCENIC+"?method=scenic.ticket.order.post&api_key="+api_key;//提交门票订单
	public static String scenic_ticket_order_list=API_URL_SCENIC+"?method=scenic.ticket.order.list&api_key="+api_key;//获取门票订单列表
	public static String scenic_ticket_order_info=API_URL_SCENIC+"?method=scenic.ticket.order.info&api_key="+api_key;//获取门票订单详情
	public static String scenic_ticket_order_close=API_URL_SCENIC+"?method=scenic.ticket.order.close&api_key="+api_key;//门票订单关闭接口
	
	/**
	 * 	用户收藏 
	 * */
	public static String API_URL_collect="http://m-test.tickets.example/index.php/collection";
	/**
	 * Collection calls have their own base: collect submits an item and my_collect_list reads the
	 * user's list, both with the key already in the query.
	 */
	public static String collect=API_URL_collect+"?method=add.collection&api_key="+api_key;//收藏提交接口
	public static String my_collect_list=API_URL_collect+"?method=get.collection.list&api_key="+api_key;//我的收藏列表
	
	/**
	 * 	我的乐拍 
	 * */
	public static String API_URL_WODELP="http://m-test.tickets.example/index.php/lp";
	public static String user_lp_bind=API_URL_WODELP+"?method=user.lp.bind&api_key="+api_key;//用户绑定乐拍代金券
	public static String user_lp_list=API_URL_WODELP+"?method=user.lp.list&api_key="+api_key;//乐拍列表（用户列表）
	public static String user_lp_unbind=API_URL_WODELP+"?method=user.lp.unbind&api_key="+api_key;//用户解绑乐拍代金券
	
	/**
	 * 	我的消息 
	 * */
	public static String API_URL_MSG="http://m-test.tickets.example/index.php/msg";
	public static String user_message_newcount=API_URL_MSG+"?method=user.message.newcount&api_key="+api_key;//用户消息未被阅读数量
	public static String user_message_list=API_URL_MSG+"?method=user.message.list&api_key="+api_key;//用户消息列表
	
	/**
	 * 	其他地址 
	 * */
	public static String API_URL_OTHER="http://m-test.tickets.example/index.php/gateway";
	/**
	 * API_URL_OTHER holds the same value as API_URL_SCENIC, so the city list goes to the same
	 * gateway as the scenic calls. Changing one of the two bases does not change the other.
	 */
	public static String common_city_list=API_URL_OTHER+"?method=common.city.list&api_key="+api_key;//获取城市列表
	/**
	 * The common calls below use this different base, even though they are grouped with
	 * common_city_list above.
	 */
	public static String API_URL_COMMON="http://m-test.tickets.example/index.php/common";
	public static String common_ad_info=API_URL_COMMON+"?method=common.ad.info&api_key="+api_key;//大前广告接口
	public static String common_feedback_post=API_URL_COMMON+"?method=common.feedback.post&api_key="+api_key;//意见反馈接口
	
	/**
	 * 	景点点评 
	 * */
	public static String API_URL_COMMENT="http://m-test.tickets.example/index.php/comments";
	public static String get_comments_scenic=API_URL_COMMENT+"?method=get.comments.scenic&api_key="+api_key;//根据景区id获取景区点评列表接口
	public static String get_comments_user_all=API_URL_COMMENT+"?method=get.comments.user.all&api_key="+api_key;//获取当前登录用户点评 所有
	public static String comments_add=API_URL_COMMENT+"?method=comments.add&api_key="+api_key;//景点点评接口
	
	/**
	 * 	乐拍列表 
	 * */
	public static String API_URL_LP="http://lp.tickets.example/api.php/rest";
	/**
	 * This module sits on a separate host from every other base here and uses an api.php/rest
	 * path. Its strings still follow the same method-and-key pattern.
	 */
	public static String lp_type_list=API_URL_LP+"?method=lp.type.list&api_key="+api_key;//获取乐拍票种列表
	public static String lp_type_info=API_URL_LP+"?method=lp.type.info&api_key="+api_key;//获取票种详情
	
	public static String lp_scenic_list=API_URL_LP+"?method=lp.scenic.list&api_key="+api_key;//获取景区列表
	public static String lp_scenic_info=API_URL_LP+"?method=lp.scenic.info&api_key="+api_key;//获取景区详情
	
	public static String lp_code_register=API_URL_LP+"?method=lp.code.register&api_key="+api_key;//注册管理员
	public static String lp_code_info=API_URL_LP+"?method=lp.code.info&api_key="+api_key;//根据标号获取管理员信息
	public static String lp_code_userverify=API_URL_LP+"?method=lp.code.userverify&api_key="+api_key;//验证用户信息
	
	public static String lp_user_info=API_URL_LP+"?method=lp.user.info&api_key="+api_key;//用户基本信息
	
	public static String lp_scenic_sel=API_URL_LP+"?method=lp.scenic.sel&api_key="+api_key;//用户添加的景区
	
	public static String lp_order_list=API_URL_LP+"?method=lp.order.list&api_key="+api_key;//订单列表
	public static String lp_order_post=API_URL_LP+"?method=lp.order.post&api_key="+api_key;//订单提交
	public static String lp_order_modify=API_URL_LP+"?method=lp.order.modify&api_key="+api_key;//订单修改
	public static String lp_order_close=API_URL_LP+"?method=lp.order.close&api_key="+api_key;//订单关闭
	public static String lp_order_info=API_URL_LP+"?method=lp.order.info&api_key="+api_key;//订单详情
	
	/**
	 * 	淘票列表 
	 * */
	public static String API_URL_TAOPIAO="http://m-test.tickets.example/index.php/taopiao";
	public static String tp_list=API_URL_TAOPIAO+"?method=tp.list&api_key="+api_key;//淘票票种列表接口
	public static String tp_info=API_URL_TAOPIAO+"?method=tp.info&api_key="+api_key;//淘票票种详情接口
	public static String tp_order_post=API_URL_TAOPIAO+"?method=tp.order.post&api_key="+api_key;//淘票订单提交接口
	public static String tp_order_list=API_URL_TAOPIAO+"?method=tp.order.list&api_key="+api_key;//淘票订单列表接口
	public static String tp_order_info=API_URL_TAOPIAO+"?method=tp.order.info&api_key="+api_key;//淘票订单详情接口
	public static String tp_order_close=API_URL_TAOPIAO+"?method=tp.order.close&api_key="+api_key;//淘票订单关闭接口
	
	/**
	 * 	支付地址
	 * */
	public static String ticket_pay_order_get="http://m-test.tickets.example/index.php/epay?method=ticket.pay.order.get&api_key="+api_key;//门票支付参数获取接口
	/**
	 * The payment strings carry their full URL inline, with no base constant. The epay pair and
	 * the upay pair use the same method names and differ only in the path segment, so the pair a
	 * caller picks selects the payment channel.
	 */
	public static String tp_pay_order_get="http://m-test.tickets.example/index.php/epay?method=tp.pay.order.get&api_key="+api_key;//淘票支付参数获取接口
	public static String ticket_upay_order_get="http://m-test.tickets.example/index.php/upay?method=ticket.pay.order.get&api_key="+api_key;//（银联）门票支付参数获取接口
	public static String tp_upay_order_get="http://m-test.tickets.example/index.php/upay?method=tp.pay.order.get&api_key="+api_key;//（银联）淘票支付参数获取接口
	
	/**
	 * Unlike the other strings, app_ver appends neither a method name nor the api key.
	 */
	public static String app_ver="http://m-test.tickets.example/index.php/app_ver";//版本升级接口
	
	
	/**
	 * 	获取手机型号接口
	 * */
	public static String API_mobile="http://m-test.tickets.example/index.php/mobile_model?method=add.mobile.info&api_key="+api_key;
	
}

package com.cytatec.youfu.module.ui.home.net;

import android.content.Context;

import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.module.engine.NetInterfaceEngine;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Each method builds a form for one server operation and posts it to the single
 * NetInterface.SERVER_URL. The serviceNo and version fields select the operation, so they must
 * stay paired with the server's numbering. FormBody.Builder.add rejects null values, so every
 * argument added without a check must be non-null.
 */
public class IndexNet {

	private static IndexNet engine;

	/**
	 * The instance is created lazily on the first call and reused afterwards. The class holds no
	 * instance state, and every request method is static.
	 */
	public static IndexNet getEngine() {
		if (engine == null) {
			engine = new IndexNet();
		}
		return engine;
	}


	/***
	 * serviceNo BM0001 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 UTF-8 目前就这一种
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明，生成签名测试工具
	 * mobile 必传 手机号
	 * password 加密后的密码 必传 密码
	 * userLoginType 2 必传 1 密码登陆，2验证码登陆
	 */
	public static void api_LoginByPhone(Context context, final String MOBILE, final String PASSWORD, final String USERLOGINTYPE, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BM0001")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("mobile", MOBILE)
				.add("password", PASSWORD)
				.add("userLoginType", USERLOGINTYPE)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/***
	 * serviceNo BM0001 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 UTF-8 目前就这一种
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明，生成签名测试工具
	 * mobile 必传 手机号
	 * password 加密后的密码 必传 密码
	 * verifyCode 验证码 选传 验证码，为2时数据是必传
	 * userLoginType 2 必传 1 密码登陆，2验证码登陆
	 */
	public static void api_LoginByVerify(Context context, final String MOBILE, final String PASSWORD, final String verifyCode, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BM0001")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("mobile", MOBILE)
				.add("password", PASSWORD)
				.add("verifyCode", verifyCode)
				.add("userLoginType", "2")
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/***
	 * serviceNo BM0003 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 UTF-8 目前就这一种
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * mobile 选传 手机号，userKey与mobile必须传一个
	 * userKey 用户登录标识 选传 用户登录标识，userKey与mobile必须传一个
	 * newPassword 加密后新密码 必传 新密码
	 * confirmPassword 加密后的确认密码 必传 确认密码
	 * verifyCode 验证码 必传 验证码
	 */
	public static void api_cahngPwd(Context context, final String MOBILE, final String NEWPASSWORD, final String CONFIRMPASSWORD, final String verifyCode, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BM0003")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("mobile", MOBILE)
				.add("newPassword", NEWPASSWORD)
				.add("confirmPassword", CONFIRMPASSWORD)
				.add("verifyCode", verifyCode)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * 订单列表
	 * serviceNo BO0005 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY,15分钟 选传 isSign为1时必传 详情见错误说明
	 * userKey 用户登录标识,15分钟 必传 用户登录标识接口会返回
	 * pageNum 值大于0 必传 当前页数
	 * pageCount 值大于0 必传 每页分页数
	 * orderType 状态 选传 订单状态（为空或全部，查全部：1，待处理，2未到场，3已到场，4 到场异常，5退单待审，6改派待审，7挂起待审，8成功待审，9 改派|退单|挂起 审核拒绝,10 完成,11 退单|改派|挂起|成功审核中，12. 单拒绝，13 单已改派，14 单已退单，15 单已挂起，21 单挂起返单）（1， 3），（2）（4，（5，6，7，），（9），
	 */
	public static void api_getOrderDataList(Context context, final String useryKey, final String pageNum, final String orderType, Callback cb) {
		// The paging size is fixed by NetInterface.pageSize. userKey, pageNum and orderType are
		// added unconditionally and must be non-null. An empty orderType is sent as an empty
		// field.
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BO0005")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("userKey", useryKey)
				.add("pageNum", pageNum)
				.add("pageCount", NetInterface.pageSize + "")
				.add("orderType", orderType)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * 项目订单列表
	 * serviceNo RY0010 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey 用户登录标识 必传 用户登录标识接口会返回
	 * pageNo 当前页码 必传 当前页码
	 * pageSize 当前页数量 必传 每页条数
	 * orderStatus 01 01，02，03，04，05，06，07，08，09 选传 01工单待处理02已到场03未到场04到场异常05工单审核拒绝06工单审核中07工单超时08工单关闭改派中,09超时关闭
	 * trackStatus 01 01，02，03，04，05，06 选传 01待派单状态,02未到场,03已到场,04待开工,05施工中,06退回处理中
	 * bizType 01 选传 新项目01,二次入户02,抄表03
	 * orderNo OR2012313131313 选传 订单号
	 * orderAddress 天津 选传 地址
	 * customerName 选传 业主姓名
	 * engineerName 选传 工程师
	 * startDate 2011-11-01 选传 开始日期
	 * endDate 2011-11-01 选传 结束日期(开始日期与结束日期都传才会生效)
	 */
	public static void api_getServiceOrderDataList(Context context, String useryKey, String pageNo, String orderStatus, String trackStatus, String bizType, String orderNo, String orderAddress, String customerName, String engineerName, String startDate, String endDate, Callback cb) {
		// Paging and userKey are always sent and must be non-null, because FormBody.Builder.add
		// throws NullPointerException on a null value. Every filter after them is left out when it
		// is null or empty, so "" means "no filter" rather than an empty match.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "RY0010");
		builder.add("version", "V2.0.0");
		builder.add("charset", "UTF-8");
		builder.add("userKey", useryKey);
		builder.add("pageNo", pageNo);
		// The page size comes from the app-wide NetInterface.pageSize, not from the caller. For
		// example, a pageSize of 20 is sent as "20". pageNo selects the page within that fixed
		// size.
		builder.add("pageSize", NetInterface.pageSize + "");
		if (orderStatus != null && !orderStatus.equals("")) {
			builder.add("orderStatus", orderStatus);
		}
		if (trackStatus != null && !trackStatus.equals("")) {
			builder.add("trackStatus", trackStatus);
		}
		if (bizType != null && !bizType.equals("")) {
			builder.add("bizType", bizType);
		}
		if (orderNo != null && !orderNo.equals("")) {
			builder.add("orderNo", orderNo);
		}
		if (orderAddress != null && !orderAddress.equals("")) {
			builder.add("orderAddress", orderAddress);
		}
		if (customerName != null && !customerName.equals("")) {
			builder.add("customerName", customerName);
		}
		if (engineerName != null && !engineerName.equals("")) {
			builder.add("engineerName", engineerName);
		}
		// startDate and endDate are sent only as a pair. If either is null or empty, neither is
		// sent, so a single date never reaches the server on its own.
		if (startDate != null && !startDate.equals("") && endDate != null && !endDate.equals("")) {
			builder.add("startDate", startDate);
			builder.add("endDate", endDate);
		}
		NetInterfaceEngine.sendhttpBase(builder.build(), NetInterface.SERVER_URL, cb);
	}



	/**
	 * 订单列表
	 * serviceNo BB0002 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY,15分钟 选传 isSign为1时必传 详情见错误说明
	 * userKey 用户登录标识,15分钟 必传 用户登录标识接口会返回
	 * pageNum 值大于0 必传 当前页数
	 * pageCount 值大于0 必传 每页分页数
	 * orderType 状态 选传 订单状态（为空或全部，查全部：1，待处理，2未到场，3已到场，4 到场异常，5退单待审，6改派待审，7挂起待审，8成功待审，9 改派|退单|挂起 审核拒绝,10 完成,11 退单|改派|挂起|成功审核中，12. 单拒绝，13 单已改派，14 单已退单，15 单已挂起，21 单挂起返单）（1， 3），（2）（4，（5，6，7，），（9），
	 */
	public static void api_getOrderData(Context context, final String useryKey, final String pageNum, final String orderType, Callback cb) {
		// This overload takes a page number and order type and sends BB0002. The three-argument
		// overload sends BO0001 instead, so arity alone chooses the operation.
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BB0002")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("userKey", useryKey)
				.add("pageNum", pageNum)
				.add("pageCount", NetInterface.pageSize + "")
				.add("orderType", orderType)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}

	/**
	 * 抢单
	 * serviceNo BO0001 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey 用户登录标识 选传 用户登录标识接口会返回
	 * trackType 01 01为抢单02为到场03为开始施工04为完成施工05为挂起06为改派07为退单 必传 01为抢单02为到场03为开始施工04为完成施工05为挂起06为改派07为退单021返单
	 */
	public static void api_getOrderData(Context context, final String useryKey, final String trackType, Callback cb) {
		// This overload has no paging and sends BO0001 with a trackType. The four-argument
		// overload with the same name sends BB0002.
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BO0001")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("userKey", useryKey)
				.add("trackType", trackType)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * 获取分组详情
	 * serviceNo RY0005 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 0 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey 用户登录标识 必传 用户登录标识接口会返回
	 */
	public static void api_getGroupAllData(Context context, final String userKey, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "RY0005")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("userKey", userKey)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}

	/**
	 * 获取预警订单总单量
	 * serviceNo BO0016 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey 用户登录标识 必传 用户登录标识接口会返回
	 */
	public static void api_getOrderAlerData(Context context, final String userKey, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BO0016")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("userKey", userKey)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}

	/**
	 * The form has no isSign or key field. userKey is sent as given and must be non-null.
	 */
	public static void api_getAgreementData(final String userKey, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "XY0003")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("userKey", userKey)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * @param userKey
	 * @param type     1.雇主协议2.服务商协议3.服务商政策
	 * @param category 1 成功 2 详情
	 * @param cb
	 */
	public static void api_getAgreeAgreementData(final String userKey, final String type, final int category, Callback cb) {
		// category is an int and is turned into its decimal text. For example, 2 is sent as "2".
		// type is sent as given and must be non-null.
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "XY0004")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("userKey", userKey)
				.add("type", type)
				.add("category", category + "")
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/***
	 * serviceNo BM0012 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 UTF-8 目前就这一种
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key ASXDFAWF 必传 加密后的KEY
	 * userKey 用户登录标识 必传 用户登录标识，温馨提示登陆号，初登陆返回
	 * servicePro 省 选传 省
	 * serviceCity 市 选传 市
	 * serviceDist 区 选传 区
	 * address 古长青888号 选传 地址
	 * acceptRange 15 选传 里程数 当省市区为空时，，里程数必须
	 * workType 看哦不烦给都不会风格 选传 工种标志
	 */
	public static void api_setServiceArea(Context context, String userKey, String servicePro, String serviceCity, String serviceDist, String address, String acceptRange, String workType, Callback cb) {
		// Only userKey is always sent. Each area field is omitted when null or empty. Nothing here
		// enforces that acceptRange is given when province, city and district are all empty; the
		// caller has to ensure it.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BM0012");
		builder.add("version", "V2.0.0");
		builder.add("charset", "UTF-8");
		builder.add("userKey", userKey);
		if (servicePro != null && !servicePro.equals("")) {
			builder.add("servicePro", servicePro);
		}
		if (serviceCity != null && !serviceCity.equals("")) {
			builder.add("serviceCity", serviceCity);
		}
		if (serviceDist != null && !serviceDist.equals("")) {
			builder.add("serviceDist", serviceDist);
		}
		if (address != null && !address.equals("")) {
			builder.add("address", address);
		}
		if (acceptRange != null && !acceptRange.equals("")) {
			builder.add("acceptRange", acceptRange);
		}
		if (workType != null && !workType.equals("")) {
			builder.add("workType", workType);
		}
		NetInterfaceEngine.sendhttpBase(builder.build(), NetInterface.SERVER_URL, cb);
	}


	/**
	 * 个人信息详情
	 * serviceNo BM0014 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY,15分钟 选传 isSign为1时必传 详情见错误说明
	 * userId 用户id 选传 获取自己信息可以没有，获取他人信息必须有
	 * userKey 用户登录标识 必传 用户登录标识
	 */
	public static void api_getPersonalData(Context context, final String userId, final String userKey, Callback cb) {
		// userId is always added, so it must be non-null even though the server treats it as
		// optional. Pass "" when reading one's own profile; it is then sent as an empty field.
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BM0014")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("userId", userId)
				.add("userKey", userKey)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * serviceNo RY0006 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * groupId 2 必传 分组ID
	 * userKey 用户登录标识 必传 用户登录标识接口会返回
	 */
	public static void api_getGroupPersonalData(Context context, final String groupId, final String userKey, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "RY0006")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("groupId", groupId)
				.add("userKey", userKey)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * serviceNo BM0022 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 选传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey 用户登录标识 必传 用户登录标识接口会返回
	 * mobile 必传 手机号
	 */
	public static void api_getPersonalByPhoneData(Context context, final String groupId, final String userKey, final String phone, Callback cb) {
		// groupId, userKey and phone are all added unconditionally and must be non-null. The phone
		// argument is sent under the form name "mobile".
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BM0022")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("groupId", groupId)
				.add("userKey", userKey)
				.add("mobile", phone)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * 加通讯录
	 * serviceNo RY0013 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * groupId 2 必传 分组ID(当接口为顶级号时必传)
	 * userKey 用户登录标识 必传 用户登录标识接口会返回
	 * userId 14846 必传 通讯录用户的ID
	 */
	public static void api_getAddFriendByPhoneData(Context context, final String groupId, final String userKey, final String userId, Callback cb) {
		// All three identifiers are sent as given and must be non-null. This form has the same
		// shape as the RY0012 request, and only serviceNo tells the two apart.
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "RY0013")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("groupId", groupId)
				.add("userKey", userKey)
				.add("userId", userId)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * 删除通讯录
	 * serviceNo RY0012 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * groupId 2 必传 分组ID(当接口为顶级号时必传)
	 * userKey 用户登录标识 必传 用户登录标识接口会返回
	 * userId 14846 必传 通讯录用户的ID
	 */
	public static void api_getDelectFriendByPhoneData(Context context, final String groupId, final String userKey, final String userId, Callback cb) {
		// This uses the same fields as the RY0013 request; serviceNo RY0012 selects the other
		// operation.
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "RY0012")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("groupId", groupId)
				.add("userKey", userKey)
				.add("userId", userId)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * 分组信息
	 * serviceNo RY0008 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 0 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * groupId  必传 分组ID
	 * userKey 必传 用户登录标识接口会返回
	 */
	public static void api_getGroupInfoData(Context context, final String groupId, final String userKey, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "RY0008")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("groupId", groupId)
				.add("userKey", userKey)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}

	/**
	 * 订单轨迹
	 * serviceNo BO0015 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey 用户登录标识 必传 用户登录标识接口会返回
	 * orderId 订单ID 选传 订单主键ID,订单ID
	 * trackStatus 1 必传 工单状态(1.抢单2.到场3未到场4.开始施工5完成施工6提交凭证)
	 * visitDate 2016-10-11 选传 预约上门时间，修改预约时间必传
	 * setOutStatus QH0000000059  选传 出发状态
	 * expectArrivalTime 2016-05-31 17:09  选传 预约到达时间
	 * expectFinishTime 2016-05-31 17:09  选传 预约完成时间
	 */
	public static void api_setTrajectoryData1(Context context, final String orderId, final String useryKey, String visitDate, String trackStatus, String setOutStatus, String expectArrivalTime, String expectFinishTime, Callback cb) {

		// Every value is added unconditionally, so all of them must be non-null or
		// FormBody.Builder throws NullPointerException. Empty strings are still sent as empty
		// fields. trackStatus goes out under the form name "label", not "trackStatus".
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BO0015")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("orderId", orderId)
				.add("userKey", useryKey)
				.add("label", trackStatus)
				.add("visitDate", visitDate)
				.add("setOutStatus", setOutStatus)
				.add("expectArrivalTime", expectArrivalTime)
				.add("expectFinishTime", expectFinishTime)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}

	/**
	 * serviceNo RY0011 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1  是否开启验证签名 1开启 0关闭
	 * key 加密后的KEY  isSign为1时必传 详情见错误说明
	 * orderNo OR2012313131313 必传 订单号
	 * userKey   rd7233408    必传 用户key，工程师下单时需要
	 * engineerId 12345    必传 工程师id
	 * <p>
	 * 拨打电话
	 */
	public static void api_callPhoneSeverGrour(Context context, final String orderNo, final String useryKey, final String engineerId, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "RY0011")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("orderNo", orderNo)
				.add("userKey", useryKey)
				.add("engineerId", engineerId)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}

	/**
	 * serviceNo CC0001 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset - 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key     :加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey   rd7233408    必传 用户key，工程师下单时需要
	 * orderNo RQ1660804171647Y4 选传 订单
	 * type 必传 类型
	 * <p>
	 * 通过　群找工程师  拨打电话
	 */
	public static void api_callPhoneEngineer(Context context, final String orderNo, final String useryKey, final String type, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "CC0001")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("orderNo", orderNo)
				.add("userKey", useryKey)
				.add("type", type)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}

	/**
	 * serviceNo CC0002 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key     :加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey   rd7233408    必传 用户key
	 * orderNo OF6956667162247YZ 必传 订单号
	 * type 群  必传 类型  1、预约电话，,2售后热线,3群主电话，4客服暖男,5本单客服,6本单主管
	 * 拨打订单　部分人的电话
	 */
	public static void api_callPhoneServer(Context context, final String la_orderNo, final String useryKey, final String type, Callback cb) {
		// The orderNo field is filled from la_orderNo. type picks which contact on the order is
		// dialled, and it is sent as text.
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "CC0002")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("orderNo", la_orderNo)
				.add("userKey", useryKey)
				.add("type", type)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * serviceNo CC0003 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key     :加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey   rd7233408    必传 用户key
	 * orderNo OF6956667162247YZ 必传 订单号
	 * type 群  必传 2 整个群
	 * 通过订单　拨打整个群　成员的电话
	 */
	public static void api_callPhoneGroupDetail(Context context, final String la_orderNo, final String useryKey, final String type, Callback cb) {
		// This has the same field layout as the CC0002 request; serviceNo CC0003 selects the
		// whole-group call.
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "CC0003")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("orderNo", la_orderNo)
				.add("userKey", useryKey)
				.add("type", type)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}


	/**
	 * serviceNo TD0012 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key     :加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * msgId ID EFGDJFGHDS 必传 消息ID
	 * status 处理之后的状态 必传 处理之后的状态
	 * userKey   rd7233408    必传 用户key，工程师下单时需要
	 * 上传是否播放结果
	 */
	public static void Api_upVoiceResult(String msgId, String status, String userKey, Callback cb) {
		// Unlike most methods here, this takes no Context. msgId, status and userKey must all be
		// non-null.
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "TD0012")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("msgId", msgId)
				.add("status", status)
				.add("userKey", userKey)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}

	/**
	 * serviceNo BM0016 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key     :加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey   rd7233408    必传 用户key，工程师下单时需要
	 * orderId 1.2016052525660 必传 订单号
	 * type 群  必传 1客服 2工程师
	 * 通过　群找工程师  拨打电话
	 */
	public static void api_callPhoneService(Context context, final String orderId, final String useryKey, final String type, Callback cb) {
		RequestBody body = new FormBody.Builder()
				.add("serviceNo", "BM0016")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("orderId", orderId)
				.add("userKey", useryKey)
				.add("type", type)
				.build();
		NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, cb);
	}

	//接单开关
	public static void api_setSettingGetOrder(Context context, final String openStatus, final String useryKey, Callback cb) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BM0018");
		builder.add("version", "V2.0.0");
		builder.add("charset", "UTF-8");
		builder.add("userKey", useryKey);
		// A null or empty openStatus falls back to "1", so this request always carries an
		// openStatus value.
		if (openStatus != null && !openStatus.equals("")) {
			builder.add("openStatus", openStatus);
		} else {
			builder.add("openStatus", "1");
		}
		NetInterfaceEngine.sendhttpBase(builder.build(), NetInterface.SERVER_URL, cb);
	}

	/**
	 * serviceNo BO0017 必传 接口编号
	 * version V2.0.0 必传 接口版本号
	 * charset UTF-8 必传 字符集
	 * isSign 1 必传 是否开启验证签名 1开启 0关闭
	 * key     :加密后的KEY 选传 isSign为1时必传 详情见错误说明
	 * userKey rd7233408	 必传 用户登录标识接口会返回
	 * orderId 2	1,2 -	 选传 orderId与engineerId必须传一个
	 * engineerId 2 1,2 -	 选传 orderId与engineerId必须传一个
	 *
	 * @param context
	 * @param cb
	 */
	public static void api_getorkCardInfo(Context context, final String orderId, final String useryKey, final String engineerId, Callback cb) {
		// orderId and engineerId are each sent only when non-empty. Nothing here checks that at
		// least one is present, so the caller must supply one of them.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BO0017");
		builder.add("version", "V2.0.0");
		builder.add("charset", "UTF-8");
		builder.add("userKey", useryKey);
		if (orderId != null && !orderId.equals("")) {
			builder.add("orderId", orderId);
		}
		if (engineerId != null && !engineerId.equals("")) {
			builder.add("engineerId", engineerId);
		}
		NetInterfaceEngine.sendhttpBase(builder.build(), NetInterface.SERVER_URL, cb);
	}

	/**
	 * 订单轨迹
	 *
	 * @param context
	 * @param orderId
	 * @param useryKey
	 * @param visitDate
	 * @param trackStatus
	 * @param setOutStatus
	 * @param expectArrivalTime
	 * @param expectFinishTime
	 * @param cb
	 */
	public static void api_setTrajectoryData(Context context, final String orderId, final String useryKey, String visitDate, String trackStatus, String setOutStatus, String expectArrivalTime, String expectFinishTime, Callback cb) {
		// This uses the same BO0015 request as api_setTrajectoryData1, but the four optional time
		// and status fields are left out when null or empty. orderId, useryKey and trackStatus are
		// always added and must be non-null.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BO0015");
		builder.add("version", "V2.0.0");
		builder.add("charset", "UTF-8");
		builder.add("userKey", useryKey);
		builder.add("orderId", orderId);
		// The server reads the track status from the "label" field, so the value of trackStatus is
		// posted under that name.
		builder.add("label", trackStatus);
		if (visitDate != null && !visitDate.equals("")) {
			builder.add("visitDate", visitDate);
		}
		if (setOutStatus != null && !setOutStatus.equals("")) {
			builder.add("setOutStatus", setOutStatus);
		}
		if (expectArrivalTime != null && !expectArrivalTime.equals("")) {
			builder.add("expectArrivalTime", expectArrivalTime);
		}
		if (expectFinishTime != null && !expectFinishTime.equals("")) {
			builder.add("expectFinishTime", expectFinishTime);
		}
		NetInterfaceEngine.sendhttpBase(builder.build(), NetInterface.SERVER_URL, cb);
	}

	/**
	 * This form carries no userKey, so it can be sent before the user has logged in.
	 */
	public static void apiHomeBannerWithoutLogin(Callback cb) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BA0001");
		builder.add("version", "V2.0.0");
		builder.add("charset", "UTF-8");
		NetInterfaceEngine.sendhttpBase(builder.build(), NetInterface.SERVER_URL, cb);
	}

	/**
	 * This sends BA0002 with the user's key for a logged-in session, and userKey must be non-null.
	 */
	public static void apiHomeBannerLogin(String userKey, Callback cb) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BA0002");
		builder.add("version", "V2.0.0");
		builder.add("charset", "UTF-8");
		builder.add("userKey", userKey);
		NetInterfaceEngine.sendhttpBase(builder.build(), NetInterface.SERVER_URL, cb);
	}

	public static void apiOrderList(String userKey, Callback cb) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BA0002");
		builder.add("version", "V2.0.0");
		builder.add("charset", "UTF-8");
		NetInterfaceEngine.sendhttpBase(builder.build(), NetInterface.SERVER_URL, cb);
	}

}

/*
 * Builds and sends the HTTP form requests behind login, registration, password, bank card, wallet,
 * profile, address, agreement and order-hall screens. Each static method fills an OkHttp FormBody
 * and hands it, with a URL and the caller's Callback, to NetInterfaceEngine.sendhttpBase;
 * api_updateYcImg1 instead uses NetInterfaceEngine.startUploadImage when it is given a File.
 * Results therefore arrive asynchronously in that Callback, and no method returns data. Most
 * requests post to the bare NetInterface.SERVER_URL with a common envelope of serviceNo, version
 * "V2.0.0" and charset "UTF-8", and some of them differ only in serviceNo. A few post to a path
 * appended to SERVER_URL and send a "font" field from LanguageUtil.getLanguage() instead of the
 * envelope.
 */
package com.cytatec.youfu.module.ui.loginauth.net;

import android.content.Context;
import android.text.TextUtils;

import com.cytatec.youfu.App;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.LanguageUtil;
import com.cytatec.youfu.module.engine.NetInterfaceEngine;

import java.io.File;

import okhttp3.Callback;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 提供外部数据访问的主要接口类
 */
public class LoginNet {

	/**
	 * Shared instance handed out by getEngine; it stays null until the first call.
	 */
	private static LoginNet engine;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static LoginNet getEngine()
	{
		if (engine == null)
		{
			engine = new LoginNet();
		}
		return engine;
	}

	/**
	 * 自动登录
	 * @param mContext
	 * @param userId
	 * @param deviceSn
	 */
	public static void api_autoLogin(Context mContext, String userId, String deviceSn, Callback callback) {
		JSONObject param_paramJson= null;
		try {
			param_paramJson = new JSONObject();
			param_paramJson.put("id", userId);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Unlike the envelope-based calls, this form has no serviceNo, version or charset. It
		// carries only userId, deviceSn and the current language code, and it goes to the
		// user/autoLogin path under SERVER_URL.
		FormBody formBody = new FormBody.Builder()
				.add("userId", userId)
				.add("deviceSn",deviceSn)
				.add("font", LanguageUtil.getLanguage())
				.build();
		String param=param_paramJson.toString();
		String url=NetInterface.SERVER_URL+"user/autoLogin";
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);

	}

	/**
	 * 登录通过手机号密码
	 * @param mContext
	 * @param mobile
	 * @param password
	 * @param deviceId
	 */
	public static void api_LoginByPhone(Context mContext,String mobile,String password,String deviceId,Callback callback) {

		// Shares serviceNo BM0001 with api_LoginByVerify. This variant sends password with
		// userLoginType "1", and the other sends verifyCode with userLoginType "2", so the server
		// tells them apart only by those two fields.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0001")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("mobile", mobile)
				.add("password",password)
				.add("userLoginType","1")//1 密码登录 2 验证码登录
				.add("deviceId",deviceId)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * Posts the user's certificate URL and skill-id list under serviceNo BM0028. userSkillIdList
	 * goes out as one string exactly as given, so the caller must build any combined form of
	 * several ids beforehand.
	 */
	public static void api_sendSkill(Context mContext,String userKey,String userCertificateUrl,String userSkillIdList,Callback callback){

		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0028")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("userCertificateUrl",userCertificateUrl)
				.add("userSkillIdList",userSkillIdList)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);

	}

	/**
	 * 获取用户信息
	 * @param mContext
	 * @param userKey
	 * @param callback
	 */
	public static void api_getUserInfo(Context mContext,String userKey,Callback callback){

		// The minimal envelope plus userKey. api_getConstruction, api_getManagement,
		// api_getSetting, api_getMemBzMoney and the agreement queries use the same shape and
		// differ only in serviceNo.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0009")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取未绑定的包工头信息
	 * @param mContext
	 * @param userKey
	 * @param callback
	 */
	public static void api_getConstruction(Context mContext,String userKey,Callback callback){

		// Same body as api_getManagement except for serviceNo, which is BM0024 here and BM0025
		// there.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0024")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取未绑定的管理员信息
	 * @param mContext
	 * @param userKey
	 * @param callback
	 */
	public static void api_getManagement(Context mContext,String userKey,Callback callback){

		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0025")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 发送绑定包工头信息
	 * @param mContext
	 * @param userKey
	 * @param constructId
	 * @param callback
	 */
	public static void api_sendConstruction(Context mContext, String userKey, String constructId, String constructorIdStr, String constructorIdUrl, Callback callback){

		// Shares serviceNo BM0027 with api_sendManagement. requestType "1" marks this variant,
		// which carries constructId, while api_sendManagement sends requestType "2" with
		// abilityId. Every value is added unconditionally, so userKey and constructId must be
		// non-null because FormBody.Builder.add throws on a null value.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0027")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("constructId", constructId)
				.add("requestType","1")
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 发送绑定管理员信息
	 * @param mContext
	 * @param userKey
	 * @param abilityName
	 * @param abilityId
	 * @param abilityUrl
	 * @param callback
	 */
	public static void api_sendManagement(Context mContext, String userKey, String abilityName, String abilityId, String abilityUrl, Callback callback){

		// requestType "2" is what distinguishes this request from api_sendConstruction under the
		// shared serviceNo BM0027. abilityId is the only ability value placed in the form.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0027")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("abilityId", abilityId)
				.add("requestType","2")
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取记录信息
	 * @param mContext
	 * @param userKey
	 * @param callback
	 */
	public static void api_getBalanceInfo(Context mContext, String userKey, Callback callback){

		// Builds exactly the same body as api_getWithdrawalInfo, serviceNo BB0001 plus userKey, so
		// the server receives identical requests from both methods.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BB0001")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取记录信息
	 * @param mContext
	 * @param userKey
	 * @param callback
	 */
	public static void api_getWithdrawalInfo(Context mContext, String userKey, Callback callback){

		// Identical request to api_getBalanceInfo. The two callers can only tell their replies
		// apart by the Callback instance each one passes.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BB0001")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 发送暂不激活
	 * @param userKey
	 * @param callback
	 */
	public static void api_getComfirmNoPass(String userKey, Callback callback){

		// The only envelope call here without a Context parameter. It sends userKey under
		// serviceNo YF0001.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "YF0001")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 提现申请
	 * @param mContext
	 * @param userKey
	 * @param callback
	 */
	public static void api_getWithdrawalApply(Context mContext, String userKey,String ansId,String amount,String cashTradingPassword, Callback callback){

		// ansId travels under the key id, amount under cashAmount, and the trading password under
		// password. All of them are sent as given, and this method formats or checks none of them,
		// so a malformed amount reaches the server unchanged.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BB0004")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("id", ansId)
				.add("cashAmount",amount)
				.add("userKey", userKey)
				.add("password",cashTradingPassword)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}



	/**
	 * 获取交易流水
	 * @param mContext
	 * @param userKey
	 * @param pageNo
	 * @param callback
	 */
	public static void api_getTradingData(Context mContext, String userKey,String pageNo,String triggerType, Callback callback){

		// pageNo is passed through as a string. pageSize is the int NetInterface.pageSize turned
		// into text by appending "", so a value of 10 would be sent as "10". Callers page by
		// raising pageNo while pageSize stays fixed.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BB0002")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("pageNo",pageNo)
				.add("pageSize", NetInterface.pageSize+"")
				.add("triggerType",triggerType)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取银行卡列表信息
	 * @param mContext
	 * @param callback
	 */
	public static void api_getBankCarListData(Context mContext, Callback callback){

		// Posts only the bare envelope with serviceNo BB0002, the same serviceNo
		// api_getTradingData uses. There is no userKey and no paging field.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BB0002")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}


	/**
	 * 获取我的银行卡列表信息
	 * @param mContext
	 * @param callback
	 */
	public static void api_getMyBankListData(Context mContext, String userKey, Callback callback){

		// serviceNo BB0005 with userKey. This is the user-specific list, whereas
		// api_getBankCarListData sends no user field.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BB0005")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 登录通过手机号和验证码
	 * @param mContext
	 * @param mobile
	 * @param verifyCode
	 * @param deviceId
	 */
	public static void api_LoginByVerify(Context mContext,String mobile,String verifyCode,String deviceId,Callback callback) {

		// Password-free counterpart of api_LoginByPhone. It uses the same BM0001 envelope, with
		// verifyCode in place of password and userLoginType "2".
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0001")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("mobile", mobile)
				.add("verifyCode",verifyCode)
				.add("userLoginType","2")
				.add("deviceId",deviceId)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}


	/**
	 * 绑定银行卡
	 * @param mContext
	 * @param userKey
	 * @param bankCode
	 * @param bankNo
	 * @param callback
	 */
	public static void api_bindingBank(Context mContext, String userKey, String bankCode, String bankNo, Callback callback){

		// Adds bankCode and bankNo beside userKey under BB0007. None of them is optional, so each
		// must be non-null before the builder's add is reached.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BB0007")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey",userKey)
				.add("bankCode",bankCode)
				.add("bankNo",bankNo)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 解绑银行卡
	 * @param mContext
	 * @param userKey
	 * @param ansId
	 */
	public static void api_unbundling(Context mContext, String userKey,String ansId, Callback callback){

		// The card is identified by ansId sent under the key id, the same key
		// api_getWithdrawalApply uses for its ansId.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BB0008")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("id",ansId)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 修改个人密码
	 * @param mContext
	 * @param mobile
	 * @param verifyCode
	 * @param newPassword
	 * @param confirmPassword
	 * @param callback
	 */
	public static void api_cahngPwd(Context mContext, String mobile,String verifyCode,String newPassword,String confirmPassword, Callback callback){

		// Identifies the account by mobile and verifyCode rather than userKey, under BM0003.
		// api_cahngOldPwd, by contrast, sends userKey and oldPassword under BM0007.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0003")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("mobile", mobile)
				.add("newPassword",newPassword)
				.add("confirmPassword",newPassword)
				.add("verifyCode",verifyCode)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 客户端注册接口
	 * @param mContext
	 * @param mobile
	 * @param verifyCode
	 * @param newPassword
	 * @param confirmPassword
	 * @param callback
	 */
	public static void api_Register(Context mContext, String mobile,String verifyCode,String newPassword,String confirmPassword, Callback callback){

		// Registration under BM0005. The newPassword argument is sent under the key password,
		// together with mobile and verifyCode.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0005")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("mobile", mobile)
				.add("password",newPassword)
				.add("verifyCode",verifyCode)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 修改交易密码
	 * @param mContext
	 * @param userKey
	 * @param type
	 * @param verifyCode
	 * @param newPassword
	 * @param confirmPassword
	 * @param callback
	 */
	public static void api_cahngTradingPwd(Context mContext, String userKey,String type,String verifyCode,String newPassword,String confirmPassword, Callback callback){

		// Posts under BB0009 with userKey, the caller-supplied type string and verifyCode.
		// newPassword is sent under the key password.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BB0009")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey",userKey)
				.add("type",type)
				.add("password",newPassword)
				.add("confirmPassword",newPassword)
				.add("verifyCode",verifyCode)  //验证码
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 修改个人密码
	 * @param mContext
	 * @param oldPassword
	 * @param newPassword
	 * @param confirmPassword
	 * @param verifyCode
	 * @param callback
	 */
	public static void api_cahngOldPwd(Context mContext, String userKey, String oldPassword,String newPassword,String confirmPassword,String verifyCode, Callback callback){

		// Sends userKey, oldPassword, newPassword and confirmPassword, plus a fixed source value
		// of "1", under BM0007.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0007")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("oldPassword",oldPassword)
				.add("newPassword",newPassword)
				.add("confirmPassword",confirmPassword)
				.add("source","1")
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取验证码
	 * @param mContext
	 * @param mobile
	 * @param callback
	 */
	public static void api_getSmsCode(Context mContext,String codeType,String mobile,Callback callback){

		// Keyed by mobile, so it can be called before any userKey exists. api_gettradingSmsCode,
		// in contrast, is keyed by userKey under BB0010. codeType is passed through unchanged.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0002")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("mobile", mobile)
				.add("codeType",codeType)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 发送短信验证码
	 * @param mContext
	 * @param callback
	 */
	public static void api_gettradingSmsCode(Context mContext,String codeType,String userKey, Callback callback){

		// Sends userKey and codeType under BB0010. This is the userKey-based code request, as
		// opposed to the mobile-based api_getSmsCode.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BB0010")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("codeType",codeType)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}


	/**
	 * 对信息进行修改
	 * @param mContext
	 * @param email
	 * @param nickName
	 * @param servicePro
	 * @param serviceCity
	 * @param selfRecommend
	 * @param callback
	 */
	public static void api_updateInfoyf(Context mContext, String userKey, String email, String nickName, String servicePro, String serviceCity,
										String serviceDist, String serviceStreet,String provinceCode, String cityCode, String districtCode,
										String selfRecommend, Callback callback){

		// Seven methods here share serviceNo BM0010: this one, api_updateselfAddress,
		// api_updatenickName, api_updatenickHeadUrl, api_updatenickPhotoUrl, api_updateemail and
		// api_updateselfRecommend, each sending a different subset of profile fields. This one
		// adds all ten profile fields unconditionally, so none of its arguments may be null.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0010")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("email",email)
				.add("nickName",nickName)
				.add("servicePro",servicePro)
				.add("serviceCity",serviceCity)
				.add("serviceDist",serviceDist)
				.add("serviceStreet",serviceStreet)
				.add("provinceCode",provinceCode)
				.add("cityCode",cityCode)
				.add("districtCode",districtCode)
				.add("selfRecommend",selfRecommend)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 *
	 * @param userKey       用户编号
	 * @param servicePro    所属省份
	 * @param serviceCity   所属城市
	 * @param serviceDist   所属区县
	 * @param provinceCode  省份代码
	 * @param cityCode      城市代码
	 * @param districtCode  区县编号
	 * @param address       详细地址
	 *
	 */

	public static void api_updateselfAddress(Context mContext,  String userKey, String servicePro, String serviceCity,
										String serviceDist, String provinceCode, String cityCode, String districtCode,
									     String address, Callback callback){

		// Uses the same BM0010 request but carries address instead of serviceStreet, and leaves
		// out email, nickName and selfRecommend. Every value is again added unconditionally.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0010")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("servicePro",servicePro)
				.add("serviceCity",serviceCity)
				.add("serviceDist",serviceDist)
				.add("provinceCode",provinceCode)
				.add("cityCode",cityCode)
				.add("districtCode",districtCode)
				.add("address",address)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 修改昵称
	 * @param mContext
	 * @param nickName
	 * @param callback
	 */
	public static void api_updatenickName(Context mContext, String userKey, String nickName, Callback callback){

		// BM0010 update carrying only nickName beside userKey.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0010")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("nickName",nickName)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 修改头像地址
	 * @param mContext
	 * @param userKey
	 * @param headUrl
	 * @param callback
	 */
	public static void api_updatenickHeadUrl(Context mContext, String userKey, String headUrl, Callback callback){

		// BM0010 update carrying only headUrl beside userKey.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0010")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("headUrl",headUrl)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 修改照片地址
	 * @param mContext
	 * @param userKey
	 * @param photoUrl
	 * @param callback
	 */
	public static void api_updatenickPhotoUrl(Context mContext, String userKey, String photoUrl, Callback callback){

		// BM0010 update carrying only photoUrl beside userKey.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0010")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("photoUrl",photoUrl)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 修改邮箱地址
	 * @param mContext
	 * @param email
	 * @param callback
	 */
	public static void api_updateemail(Context mContext, String userKey, String email, Callback callback){

		// BM0010 update carrying only email beside userKey.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0010")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("email",email)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 修改个人介绍
	 * @param mContext
	 * @param userKey
	 * @param selfRecommend
	 * @param callback
	 */
	public static void api_updateselfRecommend(Context mContext, String userKey, String selfRecommend, Callback callback){

		// BM0010 update carrying only selfRecommend beside userKey.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0010")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.add("selfRecommend",selfRecommend)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 *
	 * @param mContext
	 * @param vipId
	 * @param id
	 * @param orderSn
	 * @param file
	 */
	public static void api_updateYcImg1(Context mContext, String vipId, String id, String orderSn, String imgURL, File file, Callback callback){
		// This form, with orderSn sent under photoId and the language under font, is used only in
		// the branch without a file. The upload branch hands startUploadImage imgURL and the file
		// instead, and none of these fields are passed there.
		FormBody formBody = new FormBody.Builder()
				.add("vipId",vipId)
				.add("id",id)
				.add("photoId", orderSn)
				.add("font", LanguageUtil.getLanguage())
				.build();

		// Both branches target the pro/updateOriginalImg path under SERVER_URL.
		String url=NetInterface.SERVER_URL+"pro/updateOriginalImg";
		// A non-null file takes the upload path through startUploadImage with an empty second
		// argument. A null file falls back to a plain form post.
		if(file!=null && !file.equals("")) {
			NetInterfaceEngine.startUploadImage(mContext, "", imgURL, file, url, callback);
		}
		else{
			NetInterfaceEngine.sendhttpBase(formBody, url , callback);
		}
	}

	/**
	 * Posts identity details under BM0020. name, mobile and idNumber are required, and the images
	 * and address parts are optional. Each optional value is added only when it is non-null and
	 * non-empty, because FormBody.Builder.add throws on null. Empty strings are likewise kept out
	 * of the request.
	 */
	public static void api_Identification(Context mContext, String userKey, String name, String idNumber, String mobile, String imgURL, String imgURL1, String servicePro, String serviceCity, String serviceDist, String provinceCode, String cityCode, String districtCode, String address, Callback callback) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BM0020");
		builder.add("version","V2.0.0");
		builder.add("charset","UTF-8");
		builder.add("userKey",userKey);
		builder.add("name",name);
		builder.add("mobile",mobile);
		builder.add("idNumber",idNumber);
		// For example, imgURL "" with imgURL1 set to some URL yields a form that has idUrlbg but
		// no idUrl key at all.
		if(imgURL!=null && !imgURL.equals("")){
			builder.add("idUrl",imgURL);
		}
		if(imgURL1!=null && !imgURL1.equals("")){
			builder.add("idUrlbg",imgURL1);
		}

		// The address fields are checked independently. A caller can therefore send provinceCode
		// without cityCode, and the server then sees only the keys that were filled.
		if(servicePro!=null && !servicePro.equals("")){
			builder.add("servicePro",servicePro);
		}
		if(serviceCity!=null && !serviceCity.equals("")){
			builder.add("serviceCity",serviceCity);
		}
		if(serviceDist!=null && !serviceDist.equals("")){
			builder.add("serviceDist",serviceDist);
		}
		if(provinceCode!=null && !provinceCode.equals("")){
			builder.add("provinceCode",provinceCode);
		}
		if(cityCode!=null && !cityCode.equals("")){
			builder.add("cityCode",cityCode);
		}
		if(districtCode!=null && !districtCode.equals("")){
			builder.add("districtCode",districtCode);
		}
		if(address!=null && !address.equals("")){
			builder.add("address",address);
		}
		FormBody formBody = builder.build();

		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 新添加地址
	 * @param mContext
	 * @param userId
	 * @param openId
	 * @param deviceSn
	 * @param id
	 * @param userName
	 * @param phone
	 * @param address				当地理位置无法精确到楼层时作为补充（详细地址=省份+城市+区县+街道 + 补充）
	 * @param province
	 * @param city
	 * @param district
	 */
	public static void api_addAddress(Context mContext, String userId, String openId, String deviceSn, String id, String userName, String phone, String address, String province, String city, String district, Callback callback) {
		FormBody formBody = new FormBody.Builder()
				.add("id", id)
				.add("userId",userId)
				.add("openId",openId)
				.add("deviceSn",deviceSn)
				.add("province",province)
				.add("city",city)
				.add("district",district)
				.add("phone",phone)
				.add("userName",userName)
				.add("address",address)
				.add("font", LanguageUtil.getLanguage())
				.build();

		// Goes to the personal/saveAddress path rather than the envelope endpoint, with the
		// language under font. Every field is required to be non-null.
		String url=NetInterface.SERVER_URL+"personal/saveAddress";

		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取省市区数据
	 * @param mContext
	 * @param callback
	 */
	public static void api_getAddressDate(Context mContext, String userKey, String provinceCode, String cityCode, Callback callback){

		// provinceCode and cityCode are optional filters, added only when non-null and non-empty.
		// With both empty the request is just the envelope and userKey under BM0015. Supplying
		// provinceCode adds that key, and supplying cityCode as well adds both.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BM0015");
		builder.add("version","V2.0.0");
		builder.add("charset","UTF-8");
		builder.add("userKey", userKey);
		if(provinceCode!=null&&!provinceCode.equals("")) {
			builder.add("provinceCode", provinceCode);
		}
		if(cityCode!=null&&!cityCode.equals("")) {
			builder.add("cityCode", cityCode);
		}
		FormBody formBody = builder.build();

		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取绑定的职业技能信息
	 * @param mContext
	 * @param firstControlId
	 * @param secondControlId
	 */
	public static void api_getProfessionalSkill(Context mContext, String userKey,String firstControlId,String secondControlId,Callback callback){

		// firstControlId is sent under the key firstId and secondControlId under secondId. Each is
		// added only when non-null and non-empty, so passing "" for both sends just userKey under
		// BM0026.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BM0026");
		builder.add("version","V2.0.0");
		builder.add("charset","UTF-8");
		builder.add("userKey", userKey);
		if(firstControlId!=null&&!firstControlId.equals("")) {
			builder.add("firstId", firstControlId);
		}
		if(secondControlId!=null&&!secondControlId.equals("")) {
			builder.add("secondId", secondControlId);
		}
		FormBody formBody = builder.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 调用接口
	 * @param token
	 * @param orderNo
	 */
    public static void getOrder(String token,String orderNo, Callback callback){
		// Posts token and orderNo to gateway/getGroupMember.json under SERVER_URL, without the
		// serviceNo envelope.
		FormBody formBody = new FormBody.Builder()
				.add("token", token)
				.add("orderNo",orderNo)
				.build();
		String url=NetInterface.SERVER_URL+"gateway/getGroupMember.json";
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 第一页的所有接口
	 */
	public static void api_fragmentHome( String userKey,Callback callback){
		// The envelope plus userKey under serviceNo GR0001, built step by step with a Builder
		// rather than a chain.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "GR0001");
		builder.add("version","V2.0.0");
		builder.add("charset","UTF-8");
		builder.add("userKey", userKey);
		FormBody formBody = builder.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);

	}

	/**
	 * worker获取需要支付的列表
	 * @param userKey
	 * @param callback
	 */
	public static void api_getPayInfo( String userKey,String cashAmount,String tradingType,Callback callback){
		// The cashAmount argument is sent under the key type and tradingType under bizType, beside
		// userKey, with serviceNo BB0011.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BB0011");
		builder.add("version","V2.0.0");
		builder.add("charset","UTF-8");
		builder.add("userKey", userKey);
		builder.add("type",cashAmount);
		builder.add("bizType",tradingType);
		FormBody formBody = builder.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}


	/**
	 * 获取我的保证金记录
	 * @param userKey
	 * @param callback
	 */
	public static void api_getMemBzMoney( String userKey,Callback callback){
		// The envelope plus userKey under BB0012.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BB0012");
		builder.add("version","V2.0.0");
		builder.add("charset","UTF-8");
		builder.add("userKey", userKey);
		FormBody formBody = builder.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}


	/**
	 * 获取充值单的支付结果
	 * @param userKey
	 * @param callback
	 */
	public static void api_getOrderPayResult( String userKey,String ansId,Callback callback){
		// ansId is sent under the key rechargeOrderNo, so callers pass the recharge order number
		// in that argument.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BB0013");
		builder.add("version","V2.0.0");
		builder.add("charset","UTF-8");
		builder.add("userKey", userKey);
		builder.add("rechargeOrderNo", ansId);
		FormBody formBody = builder.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取设置页面的信息
	 * @param userKey
	 * @param callback
	 */
	public static void api_getSetting( String userKey, Callback callback){
		// The envelope plus userKey under BM0029.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0029")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.add("userKey", userKey)
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取协议列表信息
	 * @param userKey
	 * @param callback
	 */
	public static void api_getAgreementList( String userKey,  Callback callback){
		// Same body as api_getHisAgreementList except for serviceNo, which is XY0005 here and
		// XY0006 there.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "XY0005");
		builder.add("version","V2.0.0");
		builder.add("charset","UTF-8");
		builder.add("userKey", userKey);

		FormBody formBody = builder.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 查询历史版本协议
	 * @param userKey
	 * @param callback
	 */
	public static void api_getHisAgreementList( String userKey, Callback callback){
		// Differs from api_getAgreementList only by serviceNo XY0006.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "XY0006");
		builder.add("version","V2.0.0");
		builder.add("charset","UTF-8");
		builder.add("userKey", userKey);

		FormBody formBody = builder.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * worker 大厅的查询(工人首页的)
	 * @param pageNo
	 * @param addressType
	 * @param latitude
	 * @param longitude
	 * @param provinceCode
	 * @param cityCode
	 * @param callback
	 */
	public static void api_getOrderHomeList( String pageNo, String addressType,
											  String latitude, String longitude, String provinceCode,String cityCode, Callback callback){
		// Sends no userKey. All six query values, including latitude and longitude as strings, are
		// added unconditionally, so each must be non-null even when the chosen addressType does
		// not need a location.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("serviceNo", "BO0029");
		builder.add("version","V2.0.0");
		builder.add("charset","UTF-8");
		builder.add("pageNo", pageNo);
		builder.add("addressType", addressType);
		builder.add("latitude", latitude);
		builder.add("longitude", longitude);
		builder.add("provinceCode", provinceCode);
		builder.add("cityCode", cityCode);

		FormBody formBody = builder.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}

	/**
	 * 获取常用地址
	 * @param callback
	 */
	public static void api_getAddressList( Callback callback){
		// Only the BO0030 envelope is sent, so the form itself names no user.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BO0030")
				.add("version","V2.0.0")
				.add("charset","UTF-8")
				.build();
		String url=NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url , callback);
	}


	/**
	 * 清除存在的deviceID
	 * @param deviceId
	 * @param type
	 * @param callback
	 */
	public static void api_unbindDeviceId(String deviceId, String type, Callback callback){
		try {
			String account = "";
			if (App.getUser_2() != null) {
				if (!TextUtils.isEmpty(App.getUser_2().getSessionKey())) {
					account = App.getUser_2().getSessionKey();
				}
			}

			// userKey is read from App.getUserKey() at call time rather than taken as a parameter.
			// If that returns null, the builder's add throws, and the catch below discards the
			// exception before sendhttpBase runs, so the callback gets no call from this method.
			FormBody formBody = new FormBody.Builder()
					.add("serviceNo", "BM0030")
					.add("version", "V2.0.0")
					.add("charset", "UTF-8")
					.add("userKey", App.getUserKey())
					.add("type", type)
					.add("deviceId", deviceId)
					.build();
			String url = NetInterface.SERVER_URL;
			NetInterfaceEngine.sendhttpBase(formBody, url, callback);
		}catch (Exception e){
		}
	}

	/**
	 * worker的自动抢单的开关
	 * @param userKey
	 * @param callback
	 */
	public static void api_switchAutoAtm(String userKey, String isToggle, Callback callback){
		// isToggle is passed through as given, and comeFrom is fixed at "0". api_getSwitchAutoAtm
		// reads the resulting state back under BM0032.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0031")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("isToggle", isToggle)
				.add("userKey", userKey)
				.add("comeFrom","0")
				.build();
		String url = NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url, callback);
	}

	/**
	 * 获取WORKER自动开关的状态
	 * @param userKey
	 * @param callback
	 */
	public static void api_getSwitchAutoAtm( String userKey,Callback callback){
		// Read side of api_switchAutoAtm: the envelope plus userKey under serviceNo BM0032.
		FormBody formBody = new FormBody.Builder()
				.add("serviceNo", "BM0032")
				.add("version", "V2.0.0")
				.add("charset", "UTF-8")
				.add("userKey", userKey)
				.build();
		String url = NetInterface.SERVER_URL;
		NetInterfaceEngine.sendhttpBase(formBody, url, callback);
	}

}

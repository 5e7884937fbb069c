package com.cytatec.youfu.amyframe.interf;

/**
 * 首页，主要给H5跳标记用的，比如跳派单，跳其他fragment等。然后告知平台刚开页面通知
 */

public interface HomeJumpTagInterf {

	/**
	 * 进行平台选择跳转动作
	 * @param tag 跳转标记（派单1，功能2）
	 */
	void toJumpTag(int tag);

	/**
	 * 进行跳转某订单详情
	 * @param dlOrderNo
	 */
	void toJumpOrderInfo(String dlOrderNo);

	/**
	 * 进行跳转派单列表选择某订单
	 * @param dlOrderNo
	 */
	void toJumpOrder(String dlOrderNo);

	/**
	 * 进行跳转消息列表选择某消息
	 * @param contentId
	 */
	void toJumpMsg(String contentId);

}

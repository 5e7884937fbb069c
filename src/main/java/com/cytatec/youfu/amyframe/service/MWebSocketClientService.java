/*
 * Keeps one WebSocket chat connection alive and turns server messages into local broadcasts.
 * onCreate connects using a username key from App. The anonymous client's onOpen flushes messages
 * queued by sendMsg, onMessage hands each JSON command to getCommandStatus, and onClose clears the
 * connection info and goes back through toConnectSocket. Group-list and search requests need the
 * connection info that command 6 delivers, so they do nothing before it arrives. Reconnects are
 * capped at three in a row and then paused for 30 seconds, and onDestroy stops all of it.
 */
package com.cytatec.youfu.amyframe.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.cytatec.youfu.App;
import com.cytatec.youfu.amyframe.entity.chat.GroupChatTotalObj;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.module.entry.ChatObj;
import com.cytatec.youfu.module.entry.WSConnectObj;
import com.cytatec.youfu.module.entry.WSGroupInfo;
import com.cytatec.youfu.utils.CommonUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description Socket服务
 */

public class MWebSocketClientService extends Service {

	/**
	 * Static, so the client is shared by every instance of this service; each explicit close below
	 * also sets it to null, so isSocketConnected then reports false.
	 */
	static MWebSocketClient mWebSocketClient;
	/**
	 * Connection info from command 6; it is null until then and again after each close, which
	 * blocks group requests.
	 */
	WSConnectObj wsConnectObj;
	String token = "";
	/**
	 * Counts consecutive connect attempts since the last successful open; onOpen resets it, and so
	 * does passing the cap of three.
	 */
	int reConnectNo = 0;

	public class MWebSocketClientServiceBinder extends Binder {
		public MWebSocketClientService getMWebSocketClientService() {
			return MWebSocketClientService.this;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return new MWebSocketClientServiceBinder();
	}

	/**
	 * Holds messages sent while disconnected, in arrival order, until onOpen empties it; the list
	 * is also the lock that sendMsg and that flush share.
	 */
	ArrayList<String> orders = new ArrayList<>();

	/**
	 * Sends at once when the socket is open and queues otherwise, so nothing is dropped; the queue
	 * has no size limit.
	 */
	public void sendMsg(String msg) {
		synchronized (orders) {
			if (isSocketConnected()) {
				mWebSocketClient.send(msg);
			} else {
				orders.add(msg);
			}
		}
	}

	public boolean isSocketConnected() {
		if (mWebSocketClient != null) {
			return mWebSocketClient.isOpen();
		} else {
			return false;
		}

	}

	/**
	 * Normalises input first: a null or empty name becomes "", pageNo below 1 becomes 1 and
	 * pageSize below 10 becomes 10. For example, (null, 0, 5) is sent as ("", 1, 10), so
	 * getSearchGroupsMethod's fallback to 30 is reached only by direct callers.
	 */
	public void getSearchGroupsData(String groupName, int pageNo, int pageSize) {
		if (wsConnectObj != null && wsConnectObj.getData() != null) {
			if (groupName == null || groupName.isEmpty()) {
				groupName = "";
			}
			if (pageNo < 1) pageNo = 1;
			if (pageSize < 10) pageSize = 10;
			getSearchGroupsMethod(wsConnectObj, groupName, pageNo, pageSize);
		}
	}

	public void getGroupsListData() {
		if (wsConnectObj != null && wsConnectObj.getData() != null) {
			getGroupsListMethod(wsConnectObj);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Connects as soon as the service is created, including when the system recreates a sticky
		// service.
		initWebScoket();
	}

	private boolean isReConnectting = false;
	private volatile boolean isDestroyed = false;
	/**
	 * Created on the thread that builds the service, so both posted runnables run on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Runs 30 s after the retry cap is hit and reconnects only when there is no client or it is
	 * not open; because it goes through toConnectSocket(true), the counter starts again at 1.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (mWebSocketClient == null) {
				toConnectSocket(true);
			} else {
				if (!mWebSocketClient.isOpen()) {
					toConnectSocket(true);
				}
			}
		}
	};

	/**
	 * 重新链接Socket
	 *
	 * @param isRe
	 */
	private synchronized void toConnectSocket(boolean isRe) {
		// Turns the call away while an attempt is pending or after onDestroy, so a second trigger
		// cannot start another attempt on top of one in flight.
		if (isReConnectting || isDestroyed) {
			return;
		} else {
			if (isRe) {
				isReConnectting = true;
				if (mWebSocketClient != null) {
					mWebSocketClient.close();
					mWebSocketClient = null;
				}
				// Worked count: after repeated failures the counter goes 1, 2, 3, with an
				// immediate connect each time. The fourth call resets it to 0, clears the flag and
				// leaves the next try to the runnable 30 s later.
				reConnectNo += 1;
				if (reConnectNo > 3) {
					reConnectNo = 0;
					isReConnectting = false;
					handler.postDelayed(runnable, 30 * 1000);
				} else {
					initWebScoket();
				}
			} else {
				initWebScoket();
			}
		}
	}

	public void initWebScoket() {
		String webSocketNameKey = App.getWebSocketNameKey();
		// Without a username key no client is built; the flag is cleared so toConnectSocket(true)
		// is not blocked, and that call counts as a failed attempt toward the cap.
		if (webSocketNameKey != null && !webSocketNameKey.isEmpty()) {
			String name = "username=" + webSocketNameKey;
			URI uri = URI.create(NetInterface.ChatWebSocket_URL + name);
			mWebSocketClient = new MWebSocketClient(uri) {
				@Override
				public void onOpen(ServerHandshake handshakedata) {
					super.onOpen(handshakedata);
					// A successful open clears the pending flag and the failure count before the
					// queue is sent.
					isReConnectting = false;
					reConnectNo = 0;
					synchronized (orders) {
						if (orders != null && orders.size() > 0) {
							// 发送所有排队中的消息
							while (orders.size() > 0) {
								mWebSocketClient.send(orders.get(0));
								orders.remove(0);
							}
						}
					}
				}

				@Override
				public void onMessage(String message) {
					super.onMessage(message);
					try {
						JSONObject jsonObject = new JSONObject(message);
						// Every message must be JSON with an integer command; otherwise the
						// JSONException is printed and the message is dropped.
						int command = jsonObject.getInt("command");
						getCommandStatus(command, message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
					super.onClose(code, reason, remote);
					// Clears the flag first so the following toConnectSocket is not turned away,
					// and drops wsConnectObj so that group requests wait for a fresh command 6.
					isReConnectting = false;
					wsConnectObj = null;
					toConnectSocket(true);
				}

				@Override
				public void onError(Exception ex) {
					super.onError(ex);
				}
			};
			mWebSocketClient.connect();
		} else {
			isReConnectting = false;
			toConnectSocket(true);
		}
	}

	/**
	 * Starts with an intent that has no action. Most cases fill it in for the single broadcast at
	 * the end, while 24, 25 and 27 send their own and return. Case 11 sends an extra group-list
	 * broadcast before the final chat one.
	 */
	public void getCommandStatus(int command, String msg) {
		Intent intent = new Intent();
		Intent intent4 = null;
		switch (command) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			case 6:
				// Command 6 carries the connection info; storing it enables group requests, and
				// the first page of groups is requested at once.
				wsConnectObj = WSConnectObj.parseJson(msg);
				if (wsConnectObj != null && wsConnectObj.getData() != null) {
					App.getGroupChatTotalObj().setWsConnectObj(wsConnectObj);
					getGroupsListMethod(wsConnectObj);
				}
				break;
			case 7:
				break;
			case 8:
				intent.setAction("com.cytatec.websocket.addmem");
				intent.putExtra("COMMAND", command);
				intent.putExtra("addmem_message", msg);
				break;
			case 9:
				break;
			case 10:
				break;
			case 11:
				// The last chat is saved before either broadcast goes out.
				saveLastChat(msg);
				intent.setAction("com.cytatec.websocket.chat");
				intent.putExtra("COMMAND", command);
				intent.putExtra("chat_message", msg);
				intent4 = new Intent();
				intent4.setAction("com.cytatec.websocket.grouplist");
				intent4.putExtra("COMMAND", command);
				intent4.putExtra("group_message", msg);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent4);
				break;
			case 12:
				break;
			case 14:
				// Command 14 closes the client and drops the shared reference.
				if (mWebSocketClient != null) {
					mWebSocketClient.close();
					mWebSocketClient = null;
				}
				break;
			case 18:
				WSGroupInfo gplInfo = WSGroupInfo.parseJson(msg);
				if (gplInfo != null && gplInfo.getData() != null) {
					// The user's chat identity, which upDataGroupLastChat reads for every message (11).
					WSGroupInfo.Data d = gplInfo.getData();
					App.getGroupChatTotalObj().setUserInfo(UserInfo.setUserInfo(d.getAvatar(), d.getId(), d.getNick(), d.getSsoUserId(), d.getToken(), d.getType()));
					String groupName = gplInfo.getData().getGroupName();
					// A group name marks a search reply, which is broadcast as searchgroup; the
					// break then skips saveGroupData, so search results are not passed to it.
					if (groupName != null && !groupName.isEmpty()) {
						intent.setAction("com.cytatec.websocket.searchgroup");
						intent.putExtra("COMMAND", command);
						intent.putExtra("group_message", msg);
						break;
					}
				} else {
					// Without data, the list is requested again in 30 s, and execution still goes
					// on to saveGroupData and the group-list broadcast with this reply.
					handler.postDelayed(reGetGroupsRun, 30 * 1000);
				}
				saveGroupData(gplInfo);
				intent.setAction("com.cytatec.websocket.grouplist");
				intent.putExtra("COMMAND", command);
				intent.putExtra("group_message", msg);
				break;
			case 20:
				intent.setAction("com.cytatec.websocket.chat");
				intent.putExtra("chat_message", msg);
				break;
			case 23:
				intent.setAction("com.cytatec.websocket.delmem");
				intent.putExtra("COMMAND", command);
				intent.putExtra("addmem_message", msg);
				break;
			case 24:
				intent = new Intent();
				intent.setAction("com.cytatec.websocket.grouplist");
				intent.putExtra("COMMAND", command);
				intent.putExtra("group_message", msg);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				return;
			case 25:
				intent = new Intent();
				intent.setAction("com.cytatec.websocket.grouplist");
				intent.putExtra("COMMAND", command);
				intent.putExtra("group_message", msg);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				return;
			case 30:
				intent.setAction("com.cytatec.websocket.delmem");
				intent.putExtra("COMMAND", command);
				intent.putExtra("addmem_message", msg);
				break;
			case 31:
				intent.setAction("com.cytatec.websocket.chat");
				intent.putExtra("COMMAND", command);
				intent.putExtra("chat_message", msg);
				break;
			case 27:
				intent = new Intent();
				intent.setAction("com.cytatec.websocket.grouplist");
				intent.putExtra("COMMAND", command);
				intent.putExtra("group_message", msg);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				return;
			case 36:
				intent.setAction("com.cytatec.websocket.grouplist");
				intent.putExtra("COMMAND", command);
				intent.putExtra("group_message", msg);
				break;
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Retries only if connection info is still present; after a close wsConnectObj is null, so a
	 * pending retry does nothing.
	 */
	Runnable reGetGroupsRun = new Runnable() {
		@Override
		public void run() {
			if (wsConnectObj != null && wsConnectObj.getData() != null) {
				getGroupsListMethod(wsConnectObj);
			}
		}
	};

	/**
	 * Requests the first 50 groups with cmd 17, where requestSource is 1 when
	 * CommonUtils.isSysUserIdValid() is true and 2 otherwise; it goes through sendMsg, so the
	 * request is queued if the socket is down.
	 */
	public void getGroupsListMethod(WSConnectObj wObj) {
		if (wObj != null && wObj.getData() != null) {
			String userId = wObj.getData().getUserId();
			String token = wObj.getData().getToken();
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("userId", userId);
			hashMap.put("token", token);
			hashMap.put("pageNo", "" + 1);
			hashMap.put("pageSize", "" + 50);
			hashMap.put("requestSource", "" + (CommonUtils.isSysUserIdValid() ? 1 : 2));
			hashMap.put("type", "2");
			hashMap.put("cmd", "17");
			String params = AppUtil.paramsToJsonStr(hashMap);
			sendMsg(params);
		}
	}

	public void getSearchGroupsMethod(WSConnectObj wObj, String groupName, int pageNo, int pageSize) {
		if (wObj != null && wObj.getData() != null) {
			String userId = wObj.getData().getUserId();
			String token = wObj.getData().getToken();
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("userId", userId);
			hashMap.put("token", token);
			if (pageNo < 1) {
				hashMap.put("pageNo", "" + 1);
			} else {
				hashMap.put("pageNo", "" + pageNo);
			}
			if (pageSize < 10) {
				hashMap.put("pageSize", "" + 30);
			} else {
				hashMap.put("pageSize", "" + pageSize);
			}
			// "" + groupName turns a null into the text null; getSearchGroupsData passes ""
			// instead.
			hashMap.put("groupName", "" + groupName);
			hashMap.put("requestSource", "" + (!CommonUtils.isSysUserIdValid() ? 2 : 1));
			hashMap.put("type", "2");
			hashMap.put("cmd", "17");
			String params = AppUtil.paramsToJsonStr(hashMap);
			sendMsg(params);
		}
	}

	public static void saveGroupData(WSGroupInfo gplInfo) {
		GroupChatTotalObj.saveGroupData(gplInfo);
	}

	public static void saveLastChat(String msg) {
		ChatObj chatObj = ChatObj.objectFromGroupData(msg);
		GroupChatTotalObj.upDataGroupLastChat(chatObj);
	}

	@Override
	public void onDestroy() {
		// Set before anything else, so a reconnect in progress or scheduled sees it and returns.
		isDestroyed = true;
		// Removes both pending runnables: the 30 s reconnect and the group-list retry.
		handler.removeCallbacksAndMessages(null);
		if (mWebSocketClient != null) {
			mWebSocketClient.close();
			mWebSocketClient = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; incoming
		// intents are not read.
		return START_STICKY;
	}
}

/*
 * Callback contract through which an implementer learns whether GPS is switched on or off.
 */
package com.cytatec.youfu.amyframe.interf;

/**
 * GPS状态监听
 */

public interface GPS_Interface {

	void gpsSwitchState(boolean gpsIsOpen);

}

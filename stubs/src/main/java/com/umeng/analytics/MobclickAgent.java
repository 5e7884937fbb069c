// Stand-in for Umeng analytics' MobclickAgent: analytics are sent nowhere, so this does nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onProfileSignIn(String id) {
    }
}

/*
 * Returns 21 minus the index of the first bound in level that is at least the distance, so 300
 * gives 18.
 */
package com.cytatec.youfu.common.utils;

public class NotificationsUtils {

	private static boolean isDebuger = true;


	public static int getZoom(int distance){
		int[] level={50,100,200,500,1000,2000,5000,10000,20000,25000,50000,100000,200000,500000,1000000,2000000};
		for (int i=0;i<level.length;i++){
			if(level[i]-distance >=0){
				return (18-i)+3;
			}
		}
		return (18-(level.length-1))+3;
	}

}

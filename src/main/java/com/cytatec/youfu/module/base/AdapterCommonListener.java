/*
 * Callback that an adapter fires with the clicked item's position and its data.
 */
package com.cytatec.youfu.module.base;

public interface AdapterCommonListener<T> {
    public void  click(int position, T data);
}

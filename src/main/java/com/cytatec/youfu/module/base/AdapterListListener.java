/*
 * Click callback for nested lists that passes the parent position, the item position and the
 * item's data.
 */
package com.cytatec.youfu.module.base;

public interface AdapterListListener<T> {
    public void  click(int parentPsition, int position, T data);
}

/*
 * Declares an empty public class that has no members.
 */
package com.cytatec.youfu.module.ui.personal.account;

public class account {
}

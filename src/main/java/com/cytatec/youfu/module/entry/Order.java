package com.cytatec.youfu.module.entry;

/** An order as list item type of several adapters' listeners; no member is read. */
public class Order {
}

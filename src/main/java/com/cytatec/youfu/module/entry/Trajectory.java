package com.cytatec.youfu.module.entry;

/** A step of an order's trajectory; only a list and parameter type, no member is read. */
public class Trajectory {
}

package com.cytatec.youfu.module.entry;

/** The name of a trajectory step; only the element type of an unused list. */
public class TrajectoryName {
}

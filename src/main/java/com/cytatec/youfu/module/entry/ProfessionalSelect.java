package com.cytatec.youfu.module.entry;

/** A chosen professional skill; only the element type of an unused list. */
public class ProfessionalSelect {
}

package com.ixtenix.funnetworks.util;

/** Marks classes whose members are read by name (JSON, grid params), so they keep their names. */
public interface NonObfuscatable {
}

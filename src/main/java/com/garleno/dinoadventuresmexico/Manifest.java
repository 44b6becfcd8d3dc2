package com.garleno.dinoadventuresmexico;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

    /**
     * Permission name built from the application package.
     */
    public static final class permission {
		public static final String C2D_MESSAGE = "com.garleno.dinoadventuresmexico.permission.C2D_MESSAGE";
    }
}

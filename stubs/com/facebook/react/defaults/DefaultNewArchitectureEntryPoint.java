/*
 * Stand-in for React Native's DefaultNewArchitectureEntryPoint (react-android): Fabric is off.
 */
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    /**
     * Fixed false here; React Native's turns true once load() enables Fabric.
     */
    public static final boolean fabricEnabled = false;

    private DefaultNewArchitectureEntryPoint() {}
}

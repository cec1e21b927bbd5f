package com.elvator.chat.sdk;

/**
 * Ids of the bindable names the chat SDK's layouts use (_all stands for every property).
 */
public class BR {
  public static final int _all = 0;

  /**
   * Layouts and bindings look these ids up by number, so each must stay distinct, and _all keeps
   * 0.
   */
  public static final int bean = 1;

  public static final int model = 2;
}

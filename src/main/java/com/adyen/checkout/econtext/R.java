package com.adyen.checkout.econtext;

public final class R {
  private R() {}

  public static final class id {
    public static int autoCompleteTextView_country = 2131361909;

    public static int editText_emailAddress = 2131362100;

    public static int editText_firstName = 2131362102;

    public static int editText_lastName = 2131362111;

    public static int editText_mobileNumber = 2131362117;

    public static int layout_container = 2131362360;

    public static int textInputLayout_country = 2131362743;

    public static int textInputLayout_emailAddress = 2131362744;

    public static int textInputLayout_firstName = 2131362746;

    public static int textInputLayout_lastName = 2131362756;

    public static int textInputLayout_mobileNumber = 2131362762;

    private id() {}
  }

  public static final class layout {
    public static int econtext_view = 2131558493;

    private layout() {}
  }

  public static final class string {
    public static int checkout_econtext_first_name_hint = 2131951808;

    public static int checkout_econtext_first_name_invalid = 2131951809;

    public static int checkout_econtext_last_name_hint = 2131951810;

    public static int checkout_econtext_last_name_invalid = 2131951811;

    public static int checkout_econtext_phone_number_hint = 2131951812;

    public static int checkout_econtext_phone_number_invalid = 2131951813;

    public static int checkout_econtext_shopper_email_hint = 2131951814;

    public static int checkout_econtext_shopper_email_invalid = 2131951815;

    private string() {}
  }

  public static final class style {
    public static int AdyenCheckout_EContext = 2132017244;

    public static int AdyenCheckout_EContext_FirstNameInput = 2132017245;

    public static int AdyenCheckout_EContext_LastNameInput = 2132017246;

    public static int AdyenCheckout_EContext_PhoneNumberInput = 2132017247;

    public static int AdyenCheckout_EContext_ShopperEmailInput = 2132017248;

    private style() {}
  }
}

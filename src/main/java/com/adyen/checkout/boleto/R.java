package com.adyen.checkout.boleto;

public final class R {
  private R() {}

  public static final class id {
    public static int addressFormInput = 2131361887;

    public static int editText_firstName = 2131362102;

    public static int editText_lastName = 2131362111;

    public static int editText_shopperEmail = 2131362124;

    public static int editText_socialSecurityNumber = 2131362125;

    public static int switch_sendEmailCopy = 2131362707;

    public static int textInputLayout_firstName = 2131362746;

    public static int textInputLayout_lastName = 2131362756;

    public static int textInputLayout_shopperEmail = 2131362771;

    public static int textInputLayout_socialSecurityNumber = 2131362772;

    public static int textView_personal_information_header = 2131362817;

    private id() {}
  }

  public static final class layout {
    public static int boleto_view = 2131558458;

    private layout() {}
  }

  public static final class string {
    public static int checkout_boleto_email = 2131951783;

    public static int checkout_boleto_email_invalid = 2131951784;

    public static int checkout_boleto_first_name = 2131951785;

    public static int checkout_boleto_first_name_invalid = 2131951786;

    public static int checkout_boleto_generate_btn_label = 2131951787;

    public static int checkout_boleto_last_name = 2131951788;

    public static int checkout_boleto_last_name_invalid = 2131951789;

    public static int checkout_boleto_personal_details = 2131951790;

    public static int checkout_boleto_send_email_copy = 2131951791;

    public static int checkout_social_security_number_hint = 2131951912;

    private string() {}
  }

  public static final class style {
    public static int AdyenCheckout_Boleto = 2132017191;

    public static int AdyenCheckout_Boleto_EmailCopySwitch = 2132017192;

    public static int AdyenCheckout_Boleto_FirstNameInput = 2132017193;

    public static int AdyenCheckout_Boleto_LastNameInput = 2132017194;

    public static int AdyenCheckout_Boleto_PersonalDetailsHeader = 2132017195;

    public static int AdyenCheckout_Boleto_ShopperEmailInput = 2132017196;

    public static int AdyenCheckout_Boleto_SocialNumberInput = 2132017197;

    private style() {}
  }
}

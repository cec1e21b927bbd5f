package com.adyen.checkout.ach;

public final class R {
  private R() {}

  public static final class id {
    public static int addressFormInput = 2131361887;

    public static int editText_aba_routing_number = 2131362089;

    public static int editText_account_holder_name = 2131362090;

    public static int editText_account_number = 2131362091;

    public static int switch_storePaymentMethod = 2131362708;

    public static int textInputLayout_aba_routing_number = 2131362730;

    public static int textInputLayout_account_holder_name = 2131362731;

    public static int textInputLayout_account_number = 2131362732;

    public static int textview_achHeader = 2131362841;

    private id() {}
  }

  public static final class layout {
    public static int ach_direct_debit_view = 2131558440;

    private layout() {}
  }

  public static final class string {
    public static int checkout_ach_bank_account_holder_name = 2131951733;

    public static int checkout_ach_bank_account_holder_name_invalid = 2131951734;

    public static int checkout_ach_bank_account_location = 2131951735;

    public static int checkout_ach_bank_account_location_invalid = 2131951736;

    public static int checkout_ach_bank_account_number = 2131951737;

    public static int checkout_ach_bank_account_number_4digit = 2131951738;

    public static int checkout_ach_bank_account_number_invalid = 2131951739;

    public static int checkout_ach_bank_account_title = 2131951740;

    public static int checkout_ach_store_payment_method_switch_text = 2131951741;

    private string() {}
  }

  public static final class style {
    public static int AdyenCheckout_ACHDirectDebit = 2132017154;

    public static int AdyenCheckout_ACHDirectDebit_AbaRoutingNumberInput = 2132017155;

    public static int AdyenCheckout_ACHDirectDebit_AccountHolderNameInput = 2132017156;

    public static int AdyenCheckout_ACHDirectDebit_AccountNumberInput = 2132017157;

    public static int AdyenCheckout_ACHDirectDebit_AchHeaderTextView = 2132017158;

    public static int AdyenCheckout_ACHDirectDebit_StorePaymentSwitch = 2132017159;

    private style() {}
  }
}

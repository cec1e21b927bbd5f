package com.adyen.checkout.mealvoucherfr;

public final class R {
  private R() {}

  public static final class id {
    public static int editText_mealVoucherFRCardNumber = 2131362114;

    public static int editText_mealVoucherFRExpiryDate = 2131362115;

    public static int editText_mealVoucherFRSecurityCode = 2131362116;

    public static int textInputLayout_mealVoucherFRCardNumber = 2131362759;

    public static int textInputLayout_mealVoucherFRExpiryDate = 2131362760;

    public static int textInputLayout_mealVoucherFRSecurityCode = 2131362761;

    private id() {}
  }

  public static final class layout {
    public static int meal_voucher_fr_view = 2131558555;

    private layout() {}
  }

  public static final class string {
    public static int checkout_meal_voucher_fr_card_number_hint = 2131951845;

    public static int checkout_meal_voucher_fr_expiry_date_hint = 2131951846;

    public static int checkout_meal_voucher_fr_expiry_date_not_valid = 2131951847;

    public static int checkout_meal_voucher_fr_expiry_date_not_valid_too_far_in_future = 2131951848;

    public static int checkout_meal_voucher_fr_expiry_date_not_valid_too_old = 2131951849;

    public static int checkout_meal_voucher_fr_number_not_valid = 2131951850;

    public static int checkout_meal_voucher_fr_pin_not_valid = 2131951851;

    public static int checkout_meal_voucher_fr_security_code_hint = 2131951852;

    private string() {}
  }

  public static final class style {
    public static int AdyenCheckout_MealVoucherFR = 2132017266;

    public static int AdyenCheckout_MealVoucherFR_CardNumberInput = 2132017267;

    public static int AdyenCheckout_MealVoucherFR_ExpiryDateInput = 2132017268;

    public static int AdyenCheckout_MealVoucherFR_SecurityCodeInput = 2132017269;

    private style() {}
  }
}

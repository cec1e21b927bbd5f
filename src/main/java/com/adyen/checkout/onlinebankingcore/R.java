package com.adyen.checkout.onlinebankingcore;

public final class R {
  private R() {}

  public static final class color {
    public static int termsAndConditionsColor = 2131100562;

    private color() {}
  }

  public static final class dimen {
    public static int issuersSpinner_side_margin = 2131165425;

    public static int termsAndConditions_margin = 2131166155;

    public static int termsAndConditions_minHeight = 2131166156;

    public static int termsAndConditions_paddingEnd = 2131166157;

    public static int termsAndConditions_paddingStart = 2131166158;

    public static int termsAndConditions_text_size = 2131166159;

    private dimen() {}
  }

  public static final class id {
    public static int autoCompleteTextView_onlineBanking = 2131361911;

    public static int textInputLayout_onlineBanking = 2131362763;

    public static int textview_termsAndConditions = 2131362843;

    private id() {}
  }

  public static final class layout {
    public static int online_banking_view = 2131558618;

    private layout() {}
  }

  public static final class string {
    public static int checkout_online_banking_hint = 2131951854;

    public static int checkout_online_banking_terms_and_conditions_text = 2131951855;

    private string() {}
  }

  public static final class style {
    public static int AdyenCheckout_OnlineBanking = 2132017270;

    public static int AdyenCheckout_OnlineBanking_TermsAndConditionsInputLayout = 2132017271;

    public static int AdyenCheckout_OnlineBanking_TermsAndConditionsTextView = 2132017272;

    private style() {}
  }
}

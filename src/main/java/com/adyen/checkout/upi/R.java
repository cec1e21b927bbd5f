package com.adyen.checkout.upi;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_upi_generic_app = 0x7f08014e;

    public static int ic_upi_manual_input = 0x7f08014f;

    public static int warning_disclaimer_background = 0x7f0804e8;
  }

  public static final class id {
    private id() {}

    public static int barrier_divider = 0x7f0a0084;

    public static int barrier_manual_address = 0x7f0a0085;

    public static int button_intent = 0x7f0a00a5;

    public static int button_qrCode = 0x7f0a00a9;

    public static int button_vpa = 0x7f0a00af;

    public static int divider_upi_app = 0x7f0a0115;

    public static int divider_upi_manual_address = 0x7f0a0116;

    public static int editText_manual_address = 0x7f0a0141;

    public static int editText_vpa = 0x7f0a0151;

    public static int imageView_upi_logo = 0x7f0a01f2;

    public static int layout_upi_app = 0x7f0a0252;

    public static int layout_upi_manual_address = 0x7f0a0253;

    public static int radioButton_upi_app = 0x7f0a0304;

    public static int radioButton_upi_manual_address = 0x7f0a0305;

    public static int recyclerView_upiIntent = 0x7f0a031a;

    public static int textInputLayout_manual_address = 0x7f0a03c6;

    public static int textInputLayout_vpa = 0x7f0a03d8;

    public static int textView_modeSelection = 0x7f0a03f9;

    public static int textView_noAppSelected = 0x7f0a03fa;

    public static int textView_qrCodeDescription = 0x7f0a0402;

    public static int textView_upi_app_name = 0x7f0a0409;

    public static int toggleButton_choice = 0x7f0a0422;
  }

  public static final class layout {
    private layout() {}

    public static int upi_app = 0x7f0d0134;

    public static int upi_app_generic = 0x7f0d0135;

    public static int upi_app_manual_address = 0x7f0d0136;

    public static int upi_view = 0x7f0d0137;
  }

  public static final class string {
    private string() {}

    public static int checkout_upi_app_manual_input = 0x7f13012c;

    public static int checkout_upi_app_manual_input_hint = 0x7f13012d;

    public static int checkout_upi_app_other_upi = 0x7f13012e;

    public static int checkout_upi_app_tab_title = 0x7f13012f;

    public static int checkout_upi_continue = 0x7f130130;

    public static int checkout_upi_mode_selection = 0x7f130131;

    public static int checkout_upi_no_app_selected = 0x7f130132;

    public static int checkout_upi_other_tab_title = 0x7f130133;

    public static int checkout_upi_qr_code = 0x7f130134;

    public static int checkout_upi_qr_generation = 0x7f130135;

    public static int checkout_upi_vpa = 0x7f130136;

    public static int checkout_upi_vpa_full = 0x7f130137;

    public static int checkout_upi_vpa_validation = 0x7f130138;
  }

  public static final class style {
    private style() {}

    public static int AdyenCheckout_UPI = 0x7f1400c5;

    public static int AdyenCheckout_UPI_ButtonToggleGroup = 0x7f1400c6;

    public static int AdyenCheckout_UPI_Intent = 0x7f1400c7;

    public static int AdyenCheckout_UPI_IntentButton = 0x7f1400d0;

    public static int AdyenCheckout_UPI_Intent_AppIdTextView = 0x7f1400c8;

    public static int AdyenCheckout_UPI_Intent_AppIdTextView_Generic = 0x7f1400c9;

    public static int AdyenCheckout_UPI_Intent_AppIdTextView_ManualInput = 0x7f1400ca;

    public static int AdyenCheckout_UPI_Intent_Divider = 0x7f1400cb;

    public static int AdyenCheckout_UPI_Intent_Icon = 0x7f1400cc;

    public static int AdyenCheckout_UPI_Intent_Icon_Generic = 0x7f1400cd;

    public static int AdyenCheckout_UPI_Intent_Icon_ManualInput = 0x7f1400ce;

    public static int AdyenCheckout_UPI_Intent_RadioButton = 0x7f1400cf;

    public static int AdyenCheckout_UPI_ManualEditText = 0x7f1400d1;

    public static int AdyenCheckout_UPI_ModeSelectionTextView = 0x7f1400d2;

    public static int AdyenCheckout_UPI_NoAppSelectedTextView = 0x7f1400d3;

    public static int AdyenCheckout_UPI_QRButton = 0x7f1400d4;

    public static int AdyenCheckout_UPI_QRGenerationTextView = 0x7f1400d5;

    public static int AdyenCheckout_UPI_VPAButton = 0x7f1400d6;

    public static int AdyenCheckout_UPI_VPAEditText = 0x7f1400d7;
  }
}

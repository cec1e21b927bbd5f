package ai.selravex.app.global;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ai.selravex.app.global";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1718876980;
  public static final String VERSION_NAME = "1.6.2";
  public static final String APP_NAME = "SelraVex";
  public static final String ENV = "Production";
  public static final String REGION = "Global";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}

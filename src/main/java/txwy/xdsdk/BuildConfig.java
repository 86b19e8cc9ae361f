package txwy.xdsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "txwy.xdsdk";
  public static final String BUILD_TYPE = "Finally";
  public static final String FLAVOR = "SHDS_164814";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}

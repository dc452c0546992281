package fr.zenberel.modules.menu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean FULL_DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "fr.zenberel.modules.menu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2020031314;
  public static final String VERSION_NAME = "1.3";

  // Fields from default config.
  public static final String PROMOTION_PAGE = "/passerelles/urlscheme/index.html?appId=5341";
  public static final String ZENBEREL_ROOT_URL = "https://cms.portal.example/partner/api";
  public static final String CMS_ROOT_URL = "https://cms.portal.example/";
  public static final String API = "/api";
  public static final Integer APP_ID = 5341;
  public static final Integer PARENT_APP_ID = 0;
  public static final String CMS_BUILD = "LIVE";
  public static final boolean KIOSK = Boolean.parseBoolean("false");
  public static final boolean SELECT_LANGUAGE_ENABLED = Boolean.parseBoolean("false");
  public static final Integer SKIPLUS_RESORT_ID = BuildConfig.PARENT_APP_ID;
  public static final String SKIPLUS_RESORT_AREA = "EU";
  public static final String SKI_PLUS_ROOT_URL_FR = "http://apps.resortws-eu.example:8080/resort-ws/ws";
  public static final String SKI_PLUS_ROOT_URL_US = "http://apps.resortws-us.example:8080/resort-ws/ws";
  public static final Integer UNIT_MEASUREMENT = 1;
  public static final Integer UNIT_TEMPERATURE = BuildConfig.UNIT_MEASUREMENT;
  public static final String SEASON_SUMMER_START = "03-13";
  public static final String SEASON_SUMMER_END = "03-13";
  public static final String CUSTOMER_TYPE = "CITY";
}

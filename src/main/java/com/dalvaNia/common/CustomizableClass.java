package com.dalvaNia.common;

import com.dalvaNia.certin.R;

/**
 * @Desc : This file contains application specific variables.
 * 
 */
public final class CustomizableClass {
	/*
	 * Use this variable according to the product needed. Change to NORMAL for
	 * generic version. Change to specific product names for product specific
	 * versions.
	 */
	public static final Products PRODUCT = Products.NORMAL;
	/**
	 * Holds the enum constant's name, e.g. "NORMAL", so renaming a constant changes this text. It
	 * is fixed once, when the class loads.
	 */
	public static final String PRODUCT_FOR = PRODUCT.toString();
	public static final String DEVELOPER_EMAILID = "android@vendor.example";
	public static final String FORUM_MAILID = "support@vendor.example";
	public static final String DEVELOPER_LINK = "https://www.vendor.example";
	public static final String FORUMS_LINK = "https://forums.vendor.example";
	public static final String ONLINE_KNOWLEDGE_BASE = "https://www.vendor.example/wiki";

	/*
	 * Resource Id for top right logo in toppanel
	 */
	public static final int PANEL_RIGHT_LOGO_RESOURCE = R.drawable.top_help;

	/*
	 * Check weather right logo is clickable
	 */
	public static final boolean isLogoClickable = true;

	/*
	 * Use this variable to define number of days of evaluation period of the
	 * product.
	 */
	public static final int EVALUATION_PERIOD = 30;

	/*
	 * Use this variable to define number of days after which the product
	 * notifies user to check for latest updates of the signature database.
	 */
	public static final int UPDATE_NOTIFICATION_PERIOD = 7;
	/*
	 * Use these variable to define number to which the SMS commands can be
	 * send. The value can be changed for product specific needs.
	 */
	public static final String SMS_SERVER = "+15555550100";

	/**
	 * Use these variables to define number to which the SMS commands can be send especially for Cherry. For operator wise
	 *
	 */
	public static final String CHERRY_SMS_SERVER = "+15555550101";
	public static final String CHERRY_SMS_SUN = "5551";
	public static final String CHERRY_SMS_GLOBE = "5550";
	public static final String CHERRY_SMS_SMART = "5550";
	
	/*
	 * Use these values to change product specific needs. All products have one
	 * default/generic version and multiple specific versions.
	 */
	public enum Products {
		/**
		 * Only the constant chosen in PRODUCT takes effect; the others are selectable
		 * alternatives. Renaming a constant changes PRODUCT_FOR.
		 */
		NORMAL,
		DATAWIND,
		TWINMOS,
		VNM,
		TOUCHMATE,
		ANTIVIRUSPRO,
		KARBONN,
		ALPHAMART,
		SAFARICOM,
		IRAN,
		VNC,
		CHERRY,
		NORMAL_SOUTH_AFRIKA,
		KOIPAD, 
		TMMOBILE,
		SUNPHARMA
	}

}

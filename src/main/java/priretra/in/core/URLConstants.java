/*
 * Builds every service address by appending a script name to URL_GLOBAL. The constants are not
 * compile-time values, so all of them are computed once when the class is first loaded. Setting
 * the property after that changes none of them.
 */
package priretra.in.core;

/**
 * Addresses of the web service. URL_GLOBAL comes from the setting "priretra.url" (a system
 * property), which points at this machine unless it is set.
 */
public class URLConstants {

    /**
     * System.getProperty returns the default when the property is absent. The value must end with
     * "/" because each script name is appended with no separator.
     */
    public static final String URL_GLOBAL = System.getProperty("priretra.url", "http://127.0.0.1:8765/");

    public static final String URL_GET_CITIES = URL_GLOBAL + "phpexpert_city.php";
    public static final String URL_SEARCH_HOTEL = URL_GLOBAL + "phpexpert_search.php";
    public static final String URL_CUISINES = URL_GLOBAL + "phpexpert_cuisines.php";
    public static final String URL_MENU_ITEM = URL_GLOBAL + "phpexpert_menu_item.php";
    public static final String URL_MULTIPLE_ITEM_SIZE = URL_GLOBAL + "phpexpert_item_size.php";
    public static final String URL_SERVICE_CHARGES = URL_GLOBAL + "phpexpert_service_charges.php";
    public static final String URL_ADD_NEW_ADDRESS = URL_GLOBAL + "phpexpert_add_address.php";
    public static final String URL_UPDATE_NEW_ADDRESS = URL_GLOBAL + "phpexpert_update_address.php";
    public static final String URL_DELETE_ADDRESS = URL_GLOBAL + "phpexpert_delete_address.php";
    public static final String URL_ADD_FACEBOOK = URL_GLOBAL + "phpexpert_add_facebook_address.php";
    public static final String URL_PHONE_VERIFY = URL_GLOBAL + "phpexpert_phone_verify.php";
    public static final String URL_RESEND_OTP = URL_GLOBAL + "phpexpert_resend_otp.php";
    public static final String URL_CHANGE_MOBILE = URL_GLOBAL + "phpexpert_change_mobile.php";
    public static final String URL_CHANGE_PASSWORD = URL_GLOBAL + "phpexpert_change_password.php";
    public static final String URL_MY_ORDERS = URL_GLOBAL + "phpexpert_my_orders.php";
    public static final String URL_ORDER_DETAILS = URL_GLOBAL + "phpexpert_order_details.php";
    public static final String URL_ORDER_TRACKING = URL_GLOBAL + "phpexpert_order_tracking.php";
    public static final String URL_WRITE_WRIVIEW = URL_GLOBAL + "phpexpert_write_review.php";
    public static final String URL_FAQ = URL_GLOBAL + "phpexpert_faq.php";
    public static final String URL_CONTACT_US = URL_GLOBAL + "phpexpert_contact_us.php";
    /**
     * FragmentMainMenu POSTs resid here to get a restaurant's menu categories.
     */
    public static final String URL_MAIN_MENU = URL_GLOBAL + "phpexpert_menu_category.php";
    public static final String URL_REVIEWS = URL_GLOBAL + "phpexpert_reviews.php";
    /**
     * PayuMoneyActivity POSTs the online order here, once, with no retries.
     */
    public static final String URL_PLACE_ORDER = URL_GLOBAL + "phpexpert_place_order.php";
    public static final String URL_FORGOT_PASSWORD = URL_GLOBAL + "phpexpert_forgot_password.php";
}

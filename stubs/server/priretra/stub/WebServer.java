/*
 * Stand-in for the app's PHP web service (the phpexpert_*.php files under URLConstants.URL_GLOBAL).
 * A small working replacement on the JDK's HTTP server: it reads its seed data from
 * stubs/server/seed.json (or the file the system property "priretra.seed" names) at start, keeps
 * users, SMS codes, addresses, orders and reviews in memory while it runs, and answers each endpoint
 * with the keys the app's callers read. The SMS and e-mails it would send are written to its log
 * (standard output). Images named in its data are small plain PNGs made on request.
 * Run alone: java -cp <classes>:<gson jar> -Dpriretra.port=8765 priretra.stub.WebServer
 */
package priretra.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import javax.imageio.ImageIO;

import priretra.stub.Data.Address;
import priretra.stub.Data.Category;
import priretra.stub.Data.City;
import priretra.stub.Data.Item;
import priretra.stub.Data.Order;
import priretra.stub.Data.OrderItem;
import priretra.stub.Data.Restaurant;
import priretra.stub.Data.Review;
import priretra.stub.Data.Seed;
import priretra.stub.Data.Size;
import priretra.stub.Data.User;

public class WebServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Random random = new Random();
    private final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer http;
    private final Seed data;
    private final List<Order> orders = new ArrayList<>();
    private int nextUserId = 1, nextAddressId = 1, nextOrderNo = 1001;

    private WebServer(int port) throws IOException {
        String seedPath = System.getProperty("priretra.seed", "stubs/server/seed.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Seed.class);
        }
        for (User u : data.users) {
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
            for (Address a : u.addresses) {
                nextAddressId = Math.max(nextAddressId, Integer.parseInt(a.id) + 1);
            }
        }
        for (Map<String, Object> seedOrder : data.orders) {
            Map<String, String> p = new HashMap<>();
            for (Map.Entry<String, Object> e : seedOrder.entrySet()) {
                p.put(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : gson.toJson(e.getValue()));
            }
            placeOrder(p);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        log("Web server stand-in listening on http://127.0.0.1:" + getPort() + "/ (seed " + seedPath + ")");
    }

    /** Starts a server on the port (0 = any free one), fresh from the seed file. */
    public static WebServer start(int port) throws IOException {
        return new WebServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("priretra.port", 8765));
    }

    private static void log(String line) {
        System.out.println("[server] " + line);
        System.out.flush();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/images/";
            String name = path.substring(path.lastIndexOf('/') + 1);
            log(ex.getRequestMethod() + " " + name + " " + p);
            Object answer = route(name, p, base);
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A plain 48x48 PNG in a colour taken from its name. */
    private byte[] image(String path) throws IOException {
        byte[] png = images.get(path);
        if (png == null) {
            System.setProperty("java.awt.headless", "true");
            int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(path, png);
        }
        return png;
    }

    private Object route(String name, Map<String, String> p, String base) {
        switch (name) {
            case "phpexpert_login.php": return login(p);
            case "phpexpert_registered.php": return register(p);
            case "phpexpert_registered_facebook.php": return registerFacebook(p);
            case "phpexpert_phone_verify.php": return verifyPhone(p);
            case "phpexpert_resend_otp.php": return resendCode(p);
            case "phpexpert_change_mobile.php": return changeMobile(p);
            case "phpexpert_change_password.php": return changePassword(p);
            case "phpexpert_forgot_password.php": return forgotPassword(p);
            case "phpexpert_add_address.php": return addAddress(user(p.get("userId")), p, false);
            case "phpexpert_add_facebook_address.php": return addAddress(user(p.get("user_id")), p, true);
            case "phpexpert_update_address.php": return updateAddress(p);
            case "phpexpert_delete_address.php": return deleteAddress(p);
            case "phpexpert_city.php": return cities();
            case "phpexpert_locality.php": return localities(p.get("where"));
            case "phpexpert_restaurant_delivery.php": return deliveryAreas(p.get("resid"));
            case "phpexpert_search.php": return search(p, base);
            case "phpexpert_cuisines.php": return cuisines();
            case "phpexpert_menu_category.php": return menuCategories(p);
            case "phpexpert_menu_item.php": return menuItems(p);
            case "phpexpert_item_size.php": return itemSizes(p);
            case "phpexpert_service_charges.php": return serviceCharges(p);
            case "phpexpert_place_order.php": return placeOrder(p);
            case "phpexpert_my_orders.php": return myOrders(p);
            case "phpexpert_order_details.php": return orderDetails(p);
            case "phpexpert_order_tracking.php": return orderTracking(p, base);
            case "phpexpert_write_review.php": return writeReview(p);
            case "phpexpert_reviews.php": return reviews(p);
            case "phpexpert_faq.php": return data.faq;
            case "phpexpert_contact_us.php": return List.of(data.contact);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A JSON object from key, value pairs, in order. */
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(String message) {
        return obj("success", 1, "success_msg", message);
    }

    private static Map<String, Object> error(String message) {
        return obj("success", 0, "error_msg", message);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private User user(String id) {
        for (User u : data.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User userByEmail(String email) {
        for (User u : data.users) {
            if (u.email != null && u.email.equalsIgnoreCase(nz(email).trim())) {
                return u;
            }
        }
        return null;
    }

    private Restaurant restaurant(String id) {
        for (Restaurant r : data.restaurants) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private Order order(String id) {
        for (Order o : orders) {
            if (o.id.equalsIgnoreCase(nz(id).trim())) {
                return o;
            }
        }
        return null;
    }

    private String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Makes a new SMS code for the user and "sends" it to the phone (the log). */
    private void sendCode(User u, String phone) {
        u.otp = String.format("%04d", random.nextInt(10000));
        u.pendingPhone = phone;
        log("SMS to " + phone + ": your code is " + u.otp);
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> userJson(User u, boolean facebook) {
        List<Object> addresses = new ArrayList<>();
        for (Address a : u.addresses) {
            addresses.add(obj("id", a.id, "address", joinAddress(a), "address_title", a.title,
                    "user_phone", a.phone, "city_name", a.city, "zipcode", a.zipcode,
                    "company_street", a.street, "company_streetNo", a.streetNo, "user_locality", a.locality,
                    "address_lat", a.lat, "address_long", a.lng));
        }
        String[] names = nz(u.name).split(" ", 2);
        String address = u.street == null ? "" : u.streetNo + ", " + u.street + ", " + u.city + " " + u.postcode;
        Map<String, Object> m = obj("user_id", u.id, "user_name", u.name, "first_name", names[0],
                "last_name", names.length > 1 ? names[1] : "", "user_email", u.email, "user_phone", u.phone,
                "company_street", nz(u.street), "company_streetNo", nz(u.streetNo), "user_city", nz(u.city),
                "user_postcode", nz(u.postcode), "user_address", address, "deliveryaddress", addresses);
        if (facebook) {
            m.put("fb_id", u.fbId);
            m.put("user_pass", u.password);
        }
        return m;
    }

    private static String joinAddress(Address a) {
        return a.streetNo + "," + a.street + "," + a.locality + "," + a.city + "," + a.zipcode;
    }

    /** Log-in by e-mail or phone: success 0 is the good answer; a refusal has success 1. */
    private Object login(Map<String, String> p) {
        String id = nz(p.get("user_email")).trim();
        for (User u : data.users) {
            boolean known = id.equalsIgnoreCase(nz(u.email)) || id.equals(u.phone);
            if (known && u.password.equals(p.get("user_pass"))) {
                if (!u.verified && u.fbId == null) {
                    String msg = "Please verify your mobile number first";
                    return obj("success", 1, "success_msg", msg, "error_msg", msg);
                }
                return obj("success", 0, "success_msg", "You are successfully logged in", "user", userJson(u, false));
            }
        }
        String msg = "Email id or Password is not correct";
        return obj("success", 1, "success_msg", msg, "error_msg", msg);
    }

    private Object register(Map<String, String> p) {
        if (userByEmail(p.get("user_email")) != null) {
            return error("This e-mail is already registered");
        }
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = p.get("user_name");
        u.email = nz(p.get("user_email")).trim();
        u.password = p.get("user_pass");
        u.phone = p.get("user_phone");
        u.street = p.get("company_street");
        u.streetNo = p.get("company_streetNo");
        u.city = p.get("user_city");
        u.postcode = p.get("user_postcode");
        data.users.add(u);
        sendCode(u, u.phone);
        return obj("success", 1, "success_msg", "You are registered, we have sent a code to " + u.phone,
                "user_id", u.id, "smsOTP", u.otp);
    }

    /** Finds the Facebook user (by fb_id, else by e-mail) or registers one without phone; success 0. */
    private Object registerFacebook(Map<String, String> p) {
        String fbId = p.get("fb_id");
        User u = null;
        for (User each : data.users) {
            if (fbId != null && fbId.equals(each.fbId)) {
                u = each;
            }
        }
        if (u == null) {
            u = userByEmail(p.get("user_email"));
        }
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUserId++);
            u.name = p.get("user_name");
            u.email = nz(p.get("user_email")).trim();
            u.password = randomPassword();
            data.users.add(u);
            log("Facebook user " + fbId + " registered as user " + u.id + " with password " + u.password);
        }
        u.fbId = fbId;
        return obj("success", 0, "success_msg", "You are successfully logged in", "user", userJson(u, true));
    }

    private Object verifyPhone(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null || u.otp == null || !u.otp.equals(nz(p.get("smsOTPUser")).trim())) {
            return error("This code is not valid");
        }
        u.phone = u.pendingPhone;
        u.verified = true;
        u.otp = null;
        u.pendingPhone = null;
        return ok("Your mobile number " + u.phone + " has been verified");
    }

    private Object resendCode(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null || (u.pendingPhone == null && u.phone == null)) {
            return error("There is no mobile number to send a code to");
        }
        String phone = u.pendingPhone != null ? u.pendingPhone : u.phone;
        sendCode(u, phone);
        return ok("A new code has been sent to " + phone);
    }

    private Object changeMobile(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null) {
            return error("This user is not registered");
        }
        sendCode(u, p.get("user_phone"));
        return ok("We have sent a code to " + u.pendingPhone);
    }

    private Object changePassword(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null || !u.password.equals(p.get("OldCustomerPassword"))) {
            return error("Your current password is not correct");
        }
        u.password = p.get("NewCustomerPassword");
        return ok("Your password has been changed");
    }

    private Object forgotPassword(Map<String, String> p) {
        User u = userByEmail(p.get("user_email"));
        if (u == null) {
            return error("This e-mail is not registered");
        }
        u.password = randomPassword();
        log("E-mail to " + u.email + ": your new password is " + u.password);
        return ok("A new password has been sent to your e-mail");
    }

    // ---------------------------------------------------------------- addresses

    private static void fillAddress(Address a, Map<String, String> p) {
        a.title = p.get("CompanyName");
        a.company = p.get("GustUserLandlineAdress");
        a.street = p.get("company_street");
        a.streetNo = p.get("company_streetNo");
        a.zipcode = p.get("user_postcode");
        a.city = p.get("user_city");
        a.phone = p.get("user_phone");
        a.locality = p.get("user_locality");
    }

    /** A new address; the Facebook first address also sends an SMS code to its phone. */
    private Object addAddress(User u, Map<String, String> p, boolean facebook) {
        if (u == null) {
            return error("Please sign in to add an address");
        }
        Address a = new Address();
        a.id = String.valueOf(nextAddressId++);
        fillAddress(a, p);
        u.addresses.add(a);
        if (facebook) {
            sendCode(u, a.phone);
            return obj("success", 1, "success_msg", "We have sent a code to " + a.phone, "address_id", a.id);
        }
        return obj("success", 1, "success_msg", "Your address has been added", "address_id", a.id);
    }

    private Object updateAddress(Map<String, String> p) {
        for (User u : data.users) {
            for (Address a : u.addresses) {
                if (a.id.equals(p.get("address_id"))) {
                    fillAddress(a, p);
                    return ok("Your address has been updated");
                }
            }
        }
        return error("This address was not found");
    }

    private Object deleteAddress(Map<String, String> p) {
        for (User u : data.users) {
            if (u.addresses.removeIf(a -> a.id.equals(p.get("address_id")))) {
                return ok("Your address has been deleted");
            }
        }
        return error("This address was not found");
    }

    // ---------------------------------------------------------------- places and restaurants

    private Object cities() {
        List<Object> list = new ArrayList<>();
        for (City c : data.cities) {
            list.add(obj("cityName", c.name));
        }
        return list;
    }

    private Object localities(String city) {
        List<Object> list = new ArrayList<>();
        for (City c : data.cities) {
            if (c.name.equalsIgnoreCase(nz(city).trim())) {
                for (String locality : c.localities) {
                    list.add(obj("delivery_areaName", locality));
                }
            }
        }
        return list;
    }

    private Object deliveryAreas(String resid) {
        List<Object> list = new ArrayList<>();
        Restaurant r = restaurant(resid);
        if (r != null) {
            for (String area : r.deliveryAreas) {
                list.add(obj("delivery_areaName", area));
            }
        }
        return list;
    }

    private Object search(Map<String, String> p, String base) {
        List<Object> found = new ArrayList<>();
        for (Restaurant r : data.restaurants) {
            boolean delivers = false;
            for (String area : r.deliveryAreas) {
                delivers |= area.equalsIgnoreCase(nz(p.get("restaurant_locality")).trim());
            }
            if (delivers && r.city.equalsIgnoreCase(nz(p.get("where")).trim())) {
                found.add(restaurantJson(r, base));
            }
        }
        if (found.isEmpty()) {
            return error("No restaurant delivers to this locality yet");
        }
        return obj("success", 1, "searchResult", found);
    }

    private Map<String, Object> restaurantJson(Restaurant r, String base) {
        Map<String, Object> m = obj("id", r.id, "restaurant_name", r.name, "restaurant_address", r.address,
                "restaurant_Logo", base + "logo" + r.id + ".png", "rating", base + "rating" + r.rating + ".png",
                "Description", r.description, "restaurant_cuisine", String.join(", ", r.cuisines),
                "minimum_home_order", r.minimumOrder, "Home_delivery_Charge", r.deliveryCharge,
                "Home_delivery_Time", r.deliveryTime);
        for (String day : List.of("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")) {
            m.put(day, r.hours.get(day));
        }
        m.put("ShopTimeStatus1", r.open ? "Open" : "Closed");
        m.put("onlinepaymentavailable", r.onlinePayment ? "Yes" : "No");
        m.put("restaurantOffer", r.offer != null ? "Yes" : "No");
        m.put("restaurantOfferDisciption", r.offer != null ? r.offer : "null");
        return m;
    }

    private Object cuisines() {
        TreeSet<String> all = new TreeSet<>();
        for (Restaurant r : data.restaurants) {
            all.addAll(r.cuisines);
        }
        List<Object> list = new ArrayList<>();
        for (String c : all) {
            list.add(obj("restaurant_cuisine", c));
        }
        return list;
    }

    private Object menuCategories(Map<String, String> p) {
        Restaurant r = restaurant(p.get("resid"));
        if (r == null || r.categories.isEmpty()) {
            return error("This restaurant has no menu yet");
        }
        List<Object> list = new ArrayList<>();
        for (Category c : r.categories) {
            list.add(obj("id", c.id, "category_name", c.name, "category_desc", c.description));
        }
        return obj("success", 1, "menuCategory", list);
    }

    private Category category(Restaurant r, String id) {
        for (Category c : r == null ? List.<Category>of() : r.categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Item item(Restaurant r, String id) {
        for (Category c : r == null ? List.<Category>of() : r.categories) {
            for (Item i : c.items) {
                if (i.id.equals(id)) {
                    return i;
                }
            }
        }
        return null;
    }

    private Object menuItems(Map<String, String> p) {
        Category c = category(restaurant(p.get("resid")), p.get("RestaurantCategoryID"));
        if (c == null || c.items.isEmpty()) {
            return error("There are no items in this category");
        }
        List<Object> list = new ArrayList<>();
        for (Item i : c.items) {
            list.add(obj("id", i.id, "RestaurantPizzaItemName", i.name, "RestaurantPizzaItemPrice", i.price,
                    "RestaurantPizzaItemPriceDummy", i.dummyPrice, "ResPizzaDescription", i.description,
                    "sizeavailable", i.sizes.isEmpty() ? "No" : "Yes"));
        }
        return obj("success", 1, "RestaurantMenItems", list);
    }

    private Object itemSizes(Map<String, String> p) {
        Item i = item(restaurant(p.get("resid")), p.get("ItemID"));
        if (i == null || i.sizes.isEmpty()) {
            return error("This item has no sizes");
        }
        List<Object> list = new ArrayList<>();
        for (Size s : i.sizes) {
            list.add(obj("id", s.id, "RestaurantPizzaItemSizeName", s.name, "RestaurantPizzaItemPrice", s.price));
        }
        return obj("success", 1, "RestaurantMenItemsSize", list);
    }

    /** The restaurant's fees on a subtotal: service, packaging, sales tax, VAT. */
    private static double[] fees(Restaurant r, double subTotal) {
        return new double[] {
                round2(subTotal * r.servicePercent / 100),
                subTotal > 0 ? r.packagingFee : 0,
                round2(subTotal * r.salesTaxPercent / 100),
                round2(subTotal * r.vatPercent / 100)};
    }

    private Object serviceCharges(Map<String, String> p) {
        Restaurant r = restaurant(p.get("resid"));
        if (r == null) {
            return error("This restaurant was not found");
        }
        double[] f = fees(r, Double.parseDouble(nz(p.get("subTotal")).replace(",", "").trim()));
        return obj("success", 1, "ServiceFees", f[0], "PackageFeesValue", f[1], "SalesTaxAmount", f[2], "VatTax", f[3]);
    }

    // ---------------------------------------------------------------- orders and reviews

    private Object placeOrder(Map<String, String> p) {
        User u = user(p.get("user_id"));
        Restaurant r = restaurant(p.get("resid"));
        if (u == null) {
            return error("Please sign in to place an order");
        }
        if (r == null) {
            return error("This restaurant was not found");
        }
        if (!r.open) {
            return error(r.name + " is closed now");
        }
        Order o = new Order();
        JsonArray lines = JsonParser.parseString(nz(p.get("order_items"))).getAsJsonArray();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            OrderItem item = new OrderItem();
            item.name = line.get("item_name").getAsString();
            item.size = line.has("size_name") ? line.get("size_name").getAsString() : "";
            item.quantity = line.get("quantity").getAsInt();
            item.price = line.get("price").getAsDouble();
            o.items.add(item);
            o.subTotal += item.price * item.quantity;
        }
        if (o.items.isEmpty()) {
            return error("Your cart is empty");
        }
        o.subTotal = round2(o.subTotal);
        double[] f = fees(r, o.subTotal);
        o.serviceFee = f[0];
        o.packagingFee = f[1];
        o.salesTax = f[2];
        o.vat = f[3];
        o.orderType = "Pickup".equalsIgnoreCase(p.get("order_type")) ? "Pickup" : "Delivery";
        o.deliveryCharge = o.orderType.equals("Delivery") ? Double.parseDouble(r.deliveryCharge) : 0;
        o.total = round2(o.subTotal + f[0] + f[1] + f[2] + f[3] + o.deliveryCharge);
        o.id = "ORD" + nextOrderNo++;
        o.userId = u.id;
        o.resid = r.id;
        o.restaurantName = r.name;
        o.restaurantAddress = r.address;
        o.paymentType = "online".equalsIgnoreCase(p.get("payment_type")) ? "Online" : "Cash";
        o.paymentStatus = o.paymentType.equals("Online") ? "Paid" : "Unpaid";
        o.address = o.orderType.equals("Delivery") ? p.get("address") : "";
        LocalDateTime now = LocalDateTime.now();
        o.date = now.format(DATE);
        o.time = now.format(TIME);
        o.expectedTime = now.plusMinutes(Integer.parseInt(r.deliveryTime.replaceAll("[^0-9]", ""))).format(TIME);
        o.statusCode = 0;
        o.status = "Pending";
        o.statusMessage = "Your order " + o.id + " has been received and is waiting for " + r.name + " to accept it";
        orders.add(0, o);
        log("Order " + o.id + " placed by user " + u.id + " at " + r.name + ": " + money(o.total));
        return obj("success", 1, "success_msg", "Your order has been placed", "order_identifyno", o.id,
                "order_date", o.date, "order_time", o.time, "restaurant_name", o.restaurantName,
                "ordPrice", money(o.total));
    }

    private Object myOrders(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId.equals(p.get("userId"))) {
                list.add(obj("order_identifyno", o.id, "resid", o.resid, "restaurant_name", o.restaurantName,
                        "restaurant_address", o.restaurantAddress, "OrderDate", o.date, "OrderTime", o.time,
                        "ordPrice", money(o.total), "OrderType", o.orderType));
            }
        }
        if (list.isEmpty()) {
            return obj("success", 0, "error_msg", "You have not placed any order yet", "OrderViewResult", list);
        }
        return obj("success", 1, "OrderViewResult", list);
    }

    private Object orderDetails(Map<String, String> p) {
        Order o = order(p.get("order_identifyno"));
        if (o == null) {
            return error("This order was not found");
        }
        Map<String, Object> head = obj("order_identifyno", o.id, "restaurant_name", o.restaurantName,
                "status", o.status, "OrderDate", o.date, "OrderTime", o.time, "OrderType", o.orderType,
                "PaymentType", o.paymentType, "PaymentStatus", o.paymentStatus, "subTotal", money(o.subTotal),
                "DeliveryCharge", money(o.deliveryCharge), "ServiceFees", money(o.serviceFee),
                "PackageFees", money(o.packagingFee), "SalesTaxAmount", money(o.salesTax), "VatTax", money(o.vat),
                "OrderPrice", money(o.total));
        List<Object> items = new ArrayList<>();
        for (OrderItem i : o.items) {
            items.add(obj("ItemsName", i.name, "item_size", i.size, "quantity", String.valueOf(i.quantity),
                    "menuprice", money(i.price * i.quantity)));
        }
        return obj("success", 1, "OrderDetailItem", List.of(head), "OrderFoodItem", items);
    }

    private Object orderTracking(Map<String, String> p, String base) {
        Order o = order(p.get("order_identifyno"));
        if (o == null) {
            return obj("success", 0, "error_msg", "This order was not found", "trackingresult", List.of());
        }
        return obj("success", 1, "trackingresult", List.of(obj("order_identifyno", o.id,
                "ordPrice", money(o.total), "odr_date", o.date, "requestTime", o.time, "collectionTime", o.expectedTime,
                "ExpectedDeliveryTime", o.expectedTime, "restaurant_name", o.restaurantName,
                "restaurant_address", o.restaurantAddress, "status", o.statusCode,
                "orderStatusMessage", o.statusMessage, "statusImg", base + "status" + o.statusCode + ".png")));
    }

    private Object writeReview(Map<String, String> p) {
        Restaurant r = restaurant(p.get("resid"));
        if (r == null) {
            String msg = "This restaurant was not found";
            return obj("success", 0, "success_msg", msg, "error_msg", msg);
        }
        User u = user(p.get("userId"));
        Review review = new Review();
        review.name = u != null ? u.name : "Guest";
        review.date = LocalDate.now().format(DATE);
        review.rating = p.get("RestaurantReviewRating");
        review.description = p.get("RestaurantReviewContent");
        r.reviews.add(0, review);
        return ok("Thank you, your review has been saved");
    }

    private Object reviews(Map<String, String> p) {
        Restaurant r = restaurant(p.get("resid"));
        if (r == null || r.reviews.isEmpty()) {
            return error("No reviews yet");
        }
        List<Object> list = new ArrayList<>();
        for (Review review : r.reviews) {
            list.add(obj("name", review.name, "date", review.date, "rating", review.rating,
                    "description", review.description));
        }
        return obj("success", 1, "reviews", list);
    }
}

/*
 * Part of the stand-in for the app's PHP web service (see WebServer): the shapes of its seed file
 * stubs/server/seed.json and of the state it keeps in memory while it runs.
 */
package priretra.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {

    private Data() {
    }

    /** The whole seed file; the server keeps it and changes it while it runs. */
    static class Seed {
        List<City> cities = new ArrayList<>();
        List<Restaurant> restaurants = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Map<String, String>> faq = new ArrayList<>();
        Map<String, String> contact = new LinkedHashMap<>();
        /** Orders placed at start, each with the parameters of phpexpert_place_order.php. */
        List<Map<String, Object>> orders = new ArrayList<>();
    }

    static class City {
        String name;
        List<String> localities = new ArrayList<>();
    }

    static class Restaurant {
        String id, name, city, address, description;
        List<String> cuisines = new ArrayList<>();
        String minimumOrder, deliveryCharge, deliveryTime, rating;
        /** monday .. sunday -> opening hours text. */
        Map<String, String> hours = new LinkedHashMap<>();
        boolean open, onlinePayment;
        /** Offer text, or null for no offer. */
        String offer;
        double servicePercent, packagingFee, salesTaxPercent, vatPercent;
        List<String> deliveryAreas = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Review> reviews = new ArrayList<>();
    }

    static class Category {
        String id, name, description;
        List<Item> items = new ArrayList<>();
    }

    static class Item {
        String id, name, description, price;
        String dummyPrice = "";
        List<Size> sizes = new ArrayList<>();
    }

    static class Size {
        String id, name, price;
    }

    static class Review {
        String name, date, rating, description;
    }

    static class User {
        String id, name, email, password, phone, fbId;
        String street, streetNo, city, postcode;
        boolean verified;
        /** The last SMS code sent and the number it was sent to (set on verification). */
        String otp, pendingPhone;
        List<Address> addresses = new ArrayList<>();
    }

    static class Address {
        String id, title, company, street, streetNo, locality, city, zipcode, phone;
        String lat = "0.0", lng = "0.0";
    }

    static class Order {
        String id, userId, resid, restaurantName, restaurantAddress, orderType, paymentType, address;
        String date, time, expectedTime, paymentStatus, status, statusMessage;
        int statusCode;
        double subTotal, deliveryCharge, serviceFee, packagingFee, salesTax, vat, total;
        List<OrderItem> items = new ArrayList<>();
    }

    static class OrderItem {
        String name, size;
        int quantity;
        double price;
    }
}

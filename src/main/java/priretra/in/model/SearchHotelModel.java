/*
 * Plain bean for one restaurant, with a String field, getter and setter for each value and no
 * checks. FragmentMainReviews rebuilds it from the stored JSON and reads only getId, which it
 * posts as "resid".
 */
package priretra.in.model;

import java.io.Serializable;

/**
 * One restaurant of a search result. Passed between screens as Serializable and stored as Gson JSON
 * under "MyObject"; every value is kept as the server's text.
 */
public class SearchHotelModel implements Serializable {
	/**
	 * Gson maps these fields by their names, since none carries another key. Renaming a field
	 * changes its key in the stored "MyObject" JSON, and JSON saved earlier would leave that field
	 * null. No serialVersionUID is declared, so the JVM computes one from the class shape, and a
	 * changed field set no longer reads older serialized forms.
	 */
	private String id,hotelName,minCharges,dlveryCharges,displaTime,addres,img,description;
	/**
	 * One text field per weekday; none is parsed or checked here.
	 */
	private String monday,tuesday,wednusday,thursday,fridayl,saturday,sunday;
	/**
	 * Rating, shopTimeStatus1 and paymentStatus are kept as the server's text; nothing here
	 * interprets them.
	 */
	private String restaurantOffer,restaurantOfferDisciption,cuisines,rating,shopTimeStatus1,paymentStatus;

	public String getId() {
		return id;
	}

	/**
	 * Whatever is set here is what the reviews screen sends as the restaurant id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getMinCharges() {
		return minCharges;
	}

	public void setMinCharges(String minCharges) {
		this.minCharges = minCharges;
	}

	public String getDlveryCharges() {
		return dlveryCharges;
	}

	public void setDlveryCharges(String dlveryCharges) {
		this.dlveryCharges = dlveryCharges;
	}

	public String getDisplaTime() {
		return displaTime;
	}

	public void setDisplaTime(String displaTime) {
		this.displaTime = displaTime;
	}

	public String getAddres() {
		return addres;
	}

	public void setAddres(String addres) {
		this.addres = addres;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMonday() {
		return monday;
	}

	public void setMonday(String monday) {
		this.monday = monday;
	}

	public String getTuesday() {
		return tuesday;
	}

	public void setTuesday(String tuesday) {
		this.tuesday = tuesday;
	}

	public String getWednusday() {
		return wednusday;
	}

	public void setWednusday(String wednusday) {
		this.wednusday = wednusday;
	}

	public String getThursday() {
		return thursday;
	}

	public void setThursday(String thursday) {
		this.thursday = thursday;
	}

	public String getFridayl() {
		return fridayl;
	}

	public void setFridayl(String fridayl) {
		this.fridayl = fridayl;
	}

	public String getSaturday() {
		return saturday;
	}

	public void setSaturday(String saturday) {
		this.saturday = saturday;
	}

	public String getSunday() {
		return sunday;
	}

	public void setSunday(String sunday) {
		this.sunday = sunday;
	}

	public String getRestaurantOffer() {
		return restaurantOffer;
	}

	public void setRestaurantOffer(String restaurantOffer) {
		this.restaurantOffer = restaurantOffer;
	}

	public String getRestaurantOfferDisciption() {
		return restaurantOfferDisciption;
	}

	public void setRestaurantOfferDisciption(String restaurantOfferDisciption) {
		this.restaurantOfferDisciption = restaurantOfferDisciption;
	}

	public String getCuisines() {
		return cuisines;
	}

	public void setCuisines(String cuisines) {
		this.cuisines = cuisines;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getShopTimeStatus1() {
		return shopTimeStatus1;
	}

	public void setShopTimeStatus1(String shopTimeStatus1) {
		this.shopTimeStatus1 = shopTimeStatus1;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
}

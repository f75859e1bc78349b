/*
 * Plain bean for one saved delivery address. Each field is set by its own setter and returned
 * unchanged by its getter. Nothing is parsed, checked or defaulted, so a field that was never set
 * reads null.
 */
package priretra.in.model;

/**
 * One saved delivery address of the user; every value is kept as text.
 */
public class AddressModel {
	/**
	 * The address parts are held separately: street number, street, locality, city and zip code.
	 * Nothing here joins them into one line or checks that address agrees with them.
	 */
	private String id,addressTitle,address,street,streetNo,company,locality,city,zipcode,mobile,addressLatitude,addressLatlong;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddressTitle() {
		return addressTitle;
	}

	public void setAddressTitle(String addressTitle) {
		this.addressTitle = addressTitle;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNo() {
		return streetNo;
	}

	public void setStreetNo(String streetNo) {
		this.streetNo = streetNo;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddressLatitude() {
		return addressLatitude;
	}

	public void setAddressLatitude(String addressLatitude) {
		this.addressLatitude = addressLatitude;
	}

	/**
	 * Returned exactly as set, like addressLatitude; neither is converted to a number here.
	 */
	public String getAddressLatlong() {
		return addressLatlong;
	}

	public void setAddressLatlong(String addressLatlong) {
		this.addressLatlong = addressLatlong;
	}
}

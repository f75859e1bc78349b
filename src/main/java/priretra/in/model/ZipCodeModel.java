/*
 * Wraps one public zip code string, null until set, with plain accessors.
 */
package priretra.in.model;

public class ZipCodeModel {

	public String zipcode;
	
	public ZipCodeModel(){}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	
}

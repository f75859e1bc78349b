/*
 * Holds one pizza size option for a cart: a size name, a price kept as a string, and two separate
 * identifiers.
 */
package priretra.in.model;

public class MultipleSizeCart {
	private String id,restaurantpizzaitemprice,restaurantpizzaitemsizename;
	public String sizeID;

	/**
	 * Reads the public sizeID field, which is distinct from the private id returned by getSizeId;
	 * these accessors differ only in letter case.
	 */
	public String getSizeID() {
		return sizeID;
	}

	public void setSizeID(String sizeID) {
		this.sizeID = sizeID;
	}

	public String getRestaurantPizzaItemSizeName() {
		return restaurantpizzaitemsizename;
	}

	public void setRestaurantPizzaItemSizeName(String restaurantpizzaitemsizename) {
		this.restaurantpizzaitemsizename = restaurantpizzaitemsizename;
	}

	/**
	 * Returns the private id field, not sizeID.
	 */
	public String getSizeId() {
		return id;
	}

	public void setSizeId(String id) {
		this.id = id;
	}

	public String getRestaurantPizzaItemPrice() {
		return restaurantpizzaitemprice;
	}

	public void setRestaurantPizzaItemPrice(String restaurantpizzaitemprice) {
		this.restaurantpizzaitemprice = restaurantpizzaitemprice;
	}

}

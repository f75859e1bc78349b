/*
 * Holds a cuisine's id and name as two public strings, read and written through plain getters and
 * setters.
 */
package priretra.in.model;

public class CuisineModel {
	public String id,restaurant_cuisine;


	public String getRestaurant_cuisine() {
		return restaurant_cuisine;
	}


	public void setRestaurant_cuisine(String restaurant_cuisine) {
		this.restaurant_cuisine = restaurant_cuisine;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}

	
}

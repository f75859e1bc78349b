/*
 * FragmentMainReviews fills this from one entry of the server's "reviews" array, one setter per
 * JSON key, before the list reaches a ReviewAdapter.
 */
package priretra.in.model;

/**
 * One review of a restaurant; the rating is text such as "4.0".
 */
public class ReviewModel {
	private String name,date,rating,description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

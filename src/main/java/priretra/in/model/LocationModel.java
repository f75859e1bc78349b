package priretra.in.model;

/**
 * A city name from the city list.
 */
public class LocationModel {
	private String cityName;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}

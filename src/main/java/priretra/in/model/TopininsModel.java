/*
 * Holds one public toppings string, null until set through the setter.
 */
package priretra.in.model;

public class TopininsModel {

	public String topings;
	
	
	public TopininsModel(){
		
	}

	public String getTopings() {
		return topings;
	}

	public void setTopings(String topings) {
		this.topings = topings;
	}
	
}

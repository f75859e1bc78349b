package priretra.in.model;

/**
 * One cart line. total_price holds the unit price as text; the line total is that price times
 * quantity, worked out by the callers.
 */
public class AddCartModel {
	private String res_id,item_id,item_name,total_price;
	private int quantity;

	public AddCartModel(String res_id, String item_id, String item_name, String total_price, int quantity) {
		this.res_id = res_id;
		this.item_id = item_id;
		this.item_name = item_name;
		this.total_price = total_price;
		this.quantity = quantity;
	}

	public String getItem_id() {
		return item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getTotal_price() {
		return total_price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}

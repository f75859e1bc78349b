/*
 * Plain holder for one ordered item's name, size, quantity and price, set and read with no checks.
 */
package priretra.in.model;

/**
 * One item line of an order's details; quantity and price are text.
 */
public class OrderDetailsModel {
	/**
	 * Nothing here multiplies quantity by price; a caller must parse both from text first.
	 */
	private String itemName,itemSize,quantity,price;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemSize() {
		return itemSize;
	}

	public void setItemSize(String itemSize) {
		this.itemSize = itemSize;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}

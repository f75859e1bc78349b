/*
 * Plain bean for one menu item. It travels whole as a Serializable Intent extra, so every field
 * set before launch arrives on the item screen. Prices stay as text and are not parsed here.
 */
package priretra.in.model;

import java.io.Serializable;

/**
 * One menu item of a category, handed to ActivityAddToCart as the Serializable "bean" extra.
 */
public class SubMenuModel implements Serializable {
	/**
	 * AddToCartTest sets sizeStatus to "Yes" for an item whose size must be chosen before it can
	 * be added.
	 */
	private String id,menuName,desc,price,dummyPrice,sizeStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDummyPrice() {
		return dummyPrice;
	}

	public void setDummyPrice(String dummyPrice) {
		this.dummyPrice = dummyPrice;
	}

	public String getSizeStatus() {
		return sizeStatus;
	}

	public void setSizeStatus(String sizeStatus) {
		this.sizeStatus = sizeStatus;
	}
}

/*
 * Plain bean for one past order: which restaurant (id, name, address) and the order's own
 * identifying number, date, time, type and price. Each field is a String written by its setter and
 * returned unchanged by its getter.
 */
package priretra.in.model;

/**
 * One past order of the user, as listed in my orders.
 */
public class MyOrderModel {
	private String resid,restaurant_name,restaurant_address;
	/**
	 * Date, time and price stay as text. Nothing here sorts orders by date or adds up prices; a
	 * caller doing either must parse them first.
	 */
	private String order_identifyno,orderDate,orderTime,orderType,orderPrice;

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public String getRestaurant_name() {
		return restaurant_name;
	}

	public void setRestaurant_name(String restaurant_name) {
		this.restaurant_name = restaurant_name;
	}

	public String getRestaurant_address() {
		return restaurant_address;
	}

	public void setRestaurant_address(String restaurant_address) {
		this.restaurant_address = restaurant_address;
	}

	public String getOrder_identifyno() {
		return order_identifyno;
	}

	public void setOrder_identifyno(String order_identifyno) {
		this.order_identifyno = order_identifyno;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
}

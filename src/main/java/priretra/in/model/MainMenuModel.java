package priretra.in.model;

/**
 * One menu category of a restaurant; the chosen one is stored as Gson JSON under "SubMenu".
 */
public class MainMenuModel {
	private String id,shopCategory_Name,desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopCategory_Name() {
		return shopCategory_Name;
	}

	public void setShopCategory_Name(String shopCategory_Name) {
		this.shopCategory_Name = shopCategory_Name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}

/*
 * Wraps a single public status string, null until set, with a no-argument constructor and
 * accessors.
 */
package priretra.in.model;

public class FacebookStatus {

	public String userStatus;
	public FacebookStatus(){};
	
	public String getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}
}

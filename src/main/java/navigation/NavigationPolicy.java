/*
 * Declares a route permission check and an index lookup over messages.
 */
package navigation;

import java.util.List;

import content.Message;

public interface NavigationPolicy {
	
	public boolean isAllowed(String route);
	
	int findIndex(Message message, String route, List<? extends  Message> messages);
}

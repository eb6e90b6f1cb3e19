// Stands in for the maker's codsus library: a subscriber and the subscription it holds.
package biz.garrinor.codsus.entity;

public class Subscriber {

	private final long id;
	private final long subscriptionId;

	public Subscriber(long id, long subscriptionId) {
		this.id = id;
		this.subscriptionId = subscriptionId;
	}

	public long getId() {
		return id;
	}

	public long getSubscriptionId() {
		return subscriptionId;
	}
}

// Stands in for the maker's queue library: puts one message on the queue.
package biz.garrinor.queue.core;

public class ProduceOneTransaction {

	private final Message message;

	public ProduceOneTransaction(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}

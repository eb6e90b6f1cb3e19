// Stands in for the maker's queue library: a message for a queue, with an optional id.
package biz.garrinor.queue.core;

public class Message {

	private final String id;
	private final String body;

	public Message(String id, String body) {
		this.id = id;
		this.body = body;
	}

	public String getId() {
		return id;
	}

	public String getBody() {
		return body;
	}
}

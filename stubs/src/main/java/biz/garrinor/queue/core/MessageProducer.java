// Stands in for the maker's queue library: a producer of one queue.
package biz.garrinor.queue.core;

public interface MessageProducer {

	void executeTransaction(ProduceOneTransaction transaction);
}

// Stands in for the maker's queue library: sends through ActiveMQ's JMS client to queue "queue.name" of "broker.url".
package biz.garrinor.queue.imp;

import biz.garrinor.queue.core.Message;
import biz.garrinor.queue.core.MessageProducer;

import jakarta.jms.Connection;
import jakarta.jms.JMSException;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import java.util.Properties;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.commons.lang.Validate;

public class MessageBrokerAccessFactory {

	private static final String BROKER_URL_KEY = "broker.url";
	private static final String QUEUE_NAME_KEY = "queue.name";

	public MessageProducer makeProducer(Properties properties) {
		String brokerUrl = properties.getProperty(BROKER_URL_KEY);
		String queueName = properties.getProperty(QUEUE_NAME_KEY);
		Validate.notEmpty(brokerUrl, BROKER_URL_KEY + " can't be empty");
		Validate.notEmpty(queueName, QUEUE_NAME_KEY + " can't be empty");
		return transaction -> send(brokerUrl, queueName, transaction.getMessage());
	}

	private void send(String brokerUrl, String queueName, Message message) {
		try (Connection connection = new ActiveMQConnectionFactory(brokerUrl).createConnection();
				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE)) {
			TextMessage textMessage = session.createTextMessage(message.getBody());
			if (message.getId() != null) {
				textMessage.setJMSCorrelationID(message.getId());
			}
			session.createProducer(session.createQueue(queueName)).send(textMessage);
		} catch (JMSException e) {
			throw new IllegalStateException("can't send to queue " + queueName + " of " + brokerUrl, e);
		}
	}
}

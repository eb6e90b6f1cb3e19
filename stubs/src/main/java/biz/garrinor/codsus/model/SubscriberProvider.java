// Stands in for the maker's codsus library: reads subscribers from the database; not found gives null.
package biz.garrinor.codsus.model;

import biz.garrinor.codsus.entity.Subscriber;
import biz.garrinor.common.model.Database;

public class SubscriberProvider {

	private static final String SQL = "SELECT id, subscription_id FROM subscriber WHERE id = ?";

	public Subscriber getById(long id) {
		return Database.findOne(SQL, row -> new Subscriber(row.getLong(1), row.getLong(2)), id);
	}
}

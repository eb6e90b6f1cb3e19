// Stands in for the maker's codsus library: reads subscriptions from the database; not found gives null.
package biz.garrinor.codsus.model;

import biz.garrinor.codsus.entity.Subscription;
import biz.garrinor.common.model.Database;

public class SubscriptionProvider {

	private static final String SQL =
			"SELECT id, country_id, operator_id, parent_subscription_id FROM subscription WHERE id = ?";

	public Subscription getById(long id) {
		return Database.findOne(SQL, row -> new Subscription(row.getLong(1), row.getLong(2), row.getLong(3),
				row.getObject(4, Long.class)), id);
	}
}

-- Schema of the stand-ins for the maker's configuration store and codsus providers.
CREATE TABLE IF NOT EXISTS configuration_property (
	path VARCHAR(255) NOT NULL,
	name VARCHAR(255) NOT NULL,
	property_value VARCHAR(4000),
	PRIMARY KEY (path, name)
);
CREATE TABLE IF NOT EXISTS country (id BIGINT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS operator (id BIGINT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS shortcode (id BIGINT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS route (
	id BIGINT PRIMARY KEY,
	smsc VARCHAR(255) NOT NULL,
	country_id BIGINT,
	operator_id BIGINT
);
CREATE TABLE IF NOT EXISTS subscription (
	id BIGINT PRIMARY KEY,
	country_id BIGINT,
	operator_id BIGINT,
	parent_subscription_id BIGINT
);
CREATE TABLE IF NOT EXISTS subscriber (
	id BIGINT PRIMARY KEY,
	subscription_id BIGINT
);

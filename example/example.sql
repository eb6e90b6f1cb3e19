-- The README examples' database: the schema, the Claro gateway, the mail and queue profiles and the
-- codsus rows.
-- MERGE keeps it loadable more than once (H2 runs INIT on each new connection).
RUNSCRIPT FROM 'classpath:garrinor-schema.sql';
MERGE INTO configuration_property KEY (path, name) VALUES
	('/msgsender/claro/', 'gateway.host', 'http://127.0.0.1:8089'),
	('/msgsender/claro/', 'gateway.defaultresource', 'claro/send'),
	('/msgsender/claro/claro-gt/1234/', 'gateway.defaultresource', 'claro/send-1234'),
	('/mailprofiles/orders/', 'gmail.rootUrl', 'http://127.0.0.1:8090/'),
	('/mailprofiles/orders/', 'gmail.accessToken', 'example-token'),
	('/queueproducerprofiles/', 'broker.url', 'tcp://127.0.0.1:61616'),
	('/queueproducerprofiles/orders/', 'queue.name', 'orders');
MERGE INTO country KEY (id) VALUES (502);
MERGE INTO operator KEY (id) VALUES (7);
MERGE INTO subscription KEY (id) VALUES (10, 502, 7, NULL);

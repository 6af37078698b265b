package es.taldavex.crypt.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

import org.hibernate.cfg.AvailableSettings;
import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.service.UnknownUnwrapTypeException;
import org.hibernate.service.spi.Configurable;

/**
 * Opens a new connection for each session and closes it afterwards, so that with shutdown=true in
 * its URL HSQLDB closes the database whenever no session is open: its script (data/test.script,
 * which CryptMain encodes at close) then holds all the data, and no log or lock stays behind.
 */
public class UnpooledConnectionProvider implements ConnectionProvider, Configurable {

	private static final long serialVersionUID = 1L;

	private String url;

	public void configure(Map configurationValues) {
		url = (String) configurationValues.get(AvailableSettings.URL);
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url);
	}

	public void closeConnection(Connection conn) throws SQLException {
		conn.close();
	}

	public boolean supportsAggressiveRelease() {
		return false;
	}

	public boolean isUnwrappableAs(Class unwrapType) {
		return false;
	}

	public <T> T unwrap(Class<T> unwrapType) {
		throw new UnknownUnwrapTypeException(unwrapType);
	}
}

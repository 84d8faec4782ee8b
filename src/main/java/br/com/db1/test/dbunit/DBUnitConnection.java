/*
 * Opens a DBUnit connection from the jdbc.driverClassName, jdbc.username, jdbc.password and
 * jdbc.url keys of a resource bundle, loading the driver class first so DriverManager can find it.
 * Driver, SQL and DBUnit failures are logged and produce a null result.
 */
package br.com.db1.test.dbunit;

import br.com.db1.logger.DB1Logger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.dbunit.DatabaseUnitException;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;

public class DBUnitConnection {

	private final static DB1Logger log = new DB1Logger(Logger.getLogger(DBUnitConnection.class));

	public static IDatabaseConnection createConnectionFromJdbc(ResourceBundle jdbc) {

		IDatabaseConnection connection = null;

		try {

			Class.forName(jdbc.getString("jdbc.driverClassName"));

			String user = jdbc.getString("jdbc.username");
			String password = jdbc.getString("jdbc.password");
			String url = jdbc.getString("jdbc.url");

			Connection jdbcConnection = DriverManager.getConnection(url, user,
					password);

			connection = new DatabaseConnection(jdbcConnection);

			log.info("Conectando-se a base de dados em: " + url + " como: "
					+ user);

		} catch (DatabaseUnitException e) {

			log.error(
					"Erro ao tentar instância de DatabaseConnection com os dados informados",
					e);

		} catch (SQLException e) {

			log.error("Erro ao tentar conectar-se no banco dados informado", e);

		} catch (ClassNotFoundException e) {

			log.error("Classe de propriedades do JDBC não encontrada", e);

		}
		// Null here means one of the caught failures occurred; a missing key instead throws
		// MissingResourceException to the caller.
		return connection;
	}
}

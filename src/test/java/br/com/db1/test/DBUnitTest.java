/*
 * Tests the DBUnit helpers against the database of the jdbc-test bundle: table export to XML
 * files, export into a missing folder, and connection creation with an unknown driver. The static
 * execute helper also seeds rows for the other test classes in this package.
 */
package br.com.db1.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.db1.test.dbunit.DB1ExportDataSet;
import br.com.db1.test.dbunit.DBUnitConnection;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.junit.Test;

public class DBUnitTest {

	/**
	 * Executa os comandos SQL na conexão do resource bundle jdbc-test
	 */
	static void execute(String... sqls) throws Exception {
		// The commands run in the given order, and try-with-resources closes the statement, then
		// the connection, even when a command fails.
		try (Connection connection = DBUnitConnection
				.createConnectionFromJdbc(ResourceBundle.getBundle("jdbc-test")).getConnection();
				Statement statement = connection.createStatement()) {
			for (String sql : sqls) {
				statement.execute(sql);
			}
		}
	}

	@Test
	public void exportsEachTableToItsXmlFile() throws Exception {
		execute("MERGE INTO person VALUES (10, 'Ana')", "MERGE INTO city VALUES (10, 'Maringa')");
		new File("target/export/").mkdirs();

		// The table names come in mixed case, yet both files are expected under lowercase names,
		// so PERSON is written to person.xml.
		DB1ExportDataSet.getInstance().generateDataSet(Arrays.asList("PERSON", "city"), "target/export/");

		assertTrue(Files.readString(Path.of("target/export/person.xml")).contains("\"Ana\""));
		assertTrue(Files.readString(Path.of("target/export/city.xml")).contains("\"Maringa\""));
	}

	@Test
	public void exportToMissingFolderIsLoggedNotThrown() {
		// Nothing creates this folder, so the write cannot succeed, yet the call must return
		// normally and leave no file behind.
		DB1ExportDataSet.getInstance().generateDataSet("city", "target/no-such-folder/");

		assertFalse(new File("target/no-such-folder/city.xml").exists());
	}

	@Test
	public void connectionWithUnknownDriverIsNull() throws Exception {
		// The bundle holds only a driver class name that cannot be loaded, and the expected result
		// is null rather than an exception.
		ResourceBundle jdbc = new PropertyResourceBundle(new StringReader("jdbc.driverClassName=no.such.Driver"));

		assertNull(DBUnitConnection.createConnectionFromJdbc(jdbc));
	}
}

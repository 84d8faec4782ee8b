/*
 * Checks when the base test case backs up the dataset file. A row inserted before the class must
 * appear in target/backup/city.xml during the first test. A row inserted during that test must be
 * absent in the second, so the file is written once, not before each test.
 */
package br.com.db1.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.db1.test.spring.DB1AbstractTestCase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs backupHolds... before backupIsNot... ('H' sorts before 'I'), which the second
 * assertion relies on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackupTest extends DB1AbstractTestCase {

	public BackupTest() {
		super("", true, false);
	}

	@BeforeClass
	public static void insertRows() throws Exception {
		new File("target/backup/").mkdirs();
		// Removes a file left by an earlier run, so the first assertion can only pass on a backup
		// written in this run.
		new File("target/backup/city.xml").delete();
		DBUnitTest.execute("MERGE INTO city VALUES (20, 'Curitiba')");
	}

	@Override
	protected void addDataSets() {
		files.clear();
		files.add(getRootPath() + "city.xml");
	}

	@Override
	protected String getRootPath() {
		return "target/backup/";
	}

	@Test
	public void backupHoldsTheTableRowsBeforeTheTest() throws Exception {
		assertTrue(Files.readString(Path.of("target/backup/city.xml")).contains("\"Curitiba\""));
		// Inserted only after the check, so the next test can tell whether the backup was
		// rewritten.
		DBUnitTest.execute("MERGE INTO city VALUES (21, 'Londrina')");
	}

	@Test
	public void backupIsNotRedoneBeforeTheNextTest() throws Exception {
		assertFalse(Files.readString(Path.of("target/backup/city.xml")).contains("\"Londrina\""));
	}
}
